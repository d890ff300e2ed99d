/*
 * Stores one saved track: its display title, and the path string that the adapter parses as a Uri
 * to play the track and compares to find the chosen and playing rows.
 */
package original.alarm.clock.database.elements;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A track the user added from the file picker: a row of the "music" table.
 */
@DatabaseTable(tableName = "music")
public class MusicTab {

    /**
     * Set by the database on insert; 0 before that.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String path;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
