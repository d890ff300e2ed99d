/*
 * Keeps one DatabaseHelper in a static field shared by the whole process.
 */
package original.alarm.clock.database.factory;

import android.content.Context;

import original.alarm.clock.database.DatabaseHelper;

/**
 * Holds the one DatabaseHelper of the process. AlarmClockApplication sets it up when the process
 * starts, whether the launcher or the alarm started it.
 */
public class HelperFactory {

    private static DatabaseHelper databaseHelper;

    /**
     * Null until setHelper has run.
     */
    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        // Each call replaces the held helper with a new one.
        databaseHelper = new DatabaseHelper(context);
    }
}
