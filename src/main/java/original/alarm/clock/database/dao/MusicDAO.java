/*
 * Reads the user's saved tracks from the music table.
 */
package original.alarm.clock.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import original.alarm.clock.database.elements.MusicTab;

public class MusicDAO extends BaseDaoImpl<MusicTab, Integer> {

    public MusicDAO(ConnectionSource connectionSource, Class<MusicTab> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns every saved track, or an empty list when none have been added.
     */
    public List<MusicTab> getAllMusic() throws SQLException {
        return queryForAll();
    }
}
