/*
 * Queries and updates alarm rows, keyed by their integer id.
 */
package original.alarm.clock.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import original.alarm.clock.database.elements.AlarmTab;

public class AlarmDAO extends BaseDaoImpl<AlarmTab, Integer> {

    public AlarmDAO(ConnectionSource connectionSource, Class<AlarmTab> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Returns a list that is empty when no alarm has that id and otherwise holds at most one,
     * since the id is generated.
     */
    public List<AlarmTab> getAlarmID(int id) throws SQLException {
        return queryForEq("id", id);
    }

    /**
     * Matches exact minutes since midnight; several alarms may share one time, so the list can
     * hold more than one.
     */
    public List<AlarmTab> getAlarmByTime(long time) throws SQLException {
        return queryForEq("time", time);
    }

    /**
     * Writes every field of the alarm into the row with its id.
     */
    public int updateById(AlarmTab alarm) throws SQLException {
        return update(alarm);
    }
}
