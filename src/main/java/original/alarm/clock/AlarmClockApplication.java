/*
 * Creates the single DatabaseHelper when the app process starts, before any activity runs, so
 * every later HelperFactory.getHelper call finds it set.
 */
package original.alarm.clock;

import android.app.Application;

import original.alarm.clock.database.factory.HelperFactory;

/**
 * Opens the database for every process of the app: MainActivity and the alarm screen alike.
 */
public class AlarmClockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HelperFactory.setHelper(getApplicationContext());
    }
}
