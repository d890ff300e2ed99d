/*
 * Defines the SQLite database file through ORMLite. The tables for AlarmTab and MusicTab are made
 * the first time the database is created. One DAO of each kind is built on first request and then
 * reused for the helper's lifetime.
 */
package original.alarm.clock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import original.alarm.clock.database.dao.AlarmDAO;
import original.alarm.clock.database.dao.MusicDAO;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.elements.MusicTab;

/**
 * The app's database: the alarms and the user's own tracks.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "alarm_clock.db";
    private static final int DATABASE_VERSION = 1;

    private AlarmDAO alarmDAO;
    private MusicDAO musicDAO;

    public DatabaseHelper(Context context) {
        // Version 1; raising this number makes the framework call onUpgrade on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AlarmTab.class);
            TableUtils.createTable(connectionSource, MusicTab.class);
        } catch (SQLException e) {
            // A table that cannot be made stops database creation with an unchecked error, since
            // this override cannot throw SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public AlarmDAO getAlarmDAO() throws SQLException {
        // Built lazily once and cached, so later calls return the same instance.
        if (alarmDAO == null) {
            alarmDAO = new AlarmDAO(getConnectionSource(), AlarmTab.class);
        }
        return alarmDAO;
    }

    public MusicDAO getMusicDAO() throws SQLException {
        if (musicDAO == null) {
            musicDAO = new MusicDAO(getConnectionSource(), MusicTab.class);
        }
        return musicDAO;
    }
}
