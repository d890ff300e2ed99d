/*
 * Wraps one private preferences file behind static getters and setters keyed by the constants
 * below. The single static SharedPreferences is shared by every caller. Until initSharedReferences
 * has run the field is null, so any getter or setter throws a NullPointerException. Reads fall
 * back to 0 or false for a key that was never written. Setters use apply, so a new value is
 * visible to reads at once while the disk write finishes in the background.
 */
package original.alarm.clock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. initSharedReferences must run before any getter, as MainActivity and
 * AlarmClockScreen do in onCreate.
 */
public class SharedPreferencesFile {

    private static final String PREFERENCES_NAME = "alarm_clock_settings";
    private static final String NUMBER_THEME_APP = "number_theme_app";
    private static final String NUMBER_THEME_NIGHT_LIGHT = "number_theme_night_light";
    private static final String POSITION_NL_TYPE = "position_nl_type";
    private static final String POSITION_UNITS_SPEED = "position_units_speed";
    private static final String POSITION_UNITS_TEMP = "position_units_temp";
    private static final String PRO_VERSION = "pro_version";
    private static final String TRIAL_PERIOD = "trial_period";
    private static final String LOCK_REMINDER = "lock_reminder";

    private static SharedPreferences sharedPreferences;

    public static void initSharedReferences(Context context) {
        // Taking the application context keeps the static field from holding on to an Activity.
        // Calling this again yields the same named file.
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The app theme, 0 to 3.
     */
    public static int getNumberThemeApp() {
        // 0 doubles as the default, so a fresh install gets the first theme.
        return sharedPreferences.getInt(NUMBER_THEME_APP, 0);
    }

    /**
     * The night-light theme, 0 to 3.
     */
    public static int getNumberThemeNightLight() {
        return sharedPreferences.getInt(NUMBER_THEME_NIGHT_LIGHT, 0);
    }

    public static void setNumberThemeNightLight(int numberTheme) {
        sharedPreferences.edit().putInt(NUMBER_THEME_NIGHT_LIGHT, numberTheme).apply();
    }

    /**
     * The night clock style, 0 to 7.
     */
    public static int getPositionNLType() {
        return sharedPreferences.getInt(POSITION_NL_TYPE, 0);
    }

    public static void setPositionNLType(int position) {
        sharedPreferences.edit().putInt(POSITION_NL_TYPE, position).apply();
    }

    /**
     * The units getters return a list position, 0 when none was stored; nothing in this class
     * writes either of them.
     */
    public static int getPositionUnitsSpeed() {
        return sharedPreferences.getInt(POSITION_UNITS_SPEED, 0);
    }

    public static int getPositionUnitsTemp() {
        return sharedPreferences.getInt(POSITION_UNITS_TEMP, 0);
    }

    /**
     * Whether the pro version was bought. Nothing in this app sets it.
     */
    public static boolean getProVersion() {
        return sharedPreferences.getBoolean(PRO_VERSION, false);
    }

    /**
     * Whether a trial is running. Nothing in this app sets it.
     */
    public static boolean getTrialPeriod() {
        return sharedPreferences.getBoolean(TRIAL_PERIOD, false);
    }

    /**
     * Set once the user has rated the app or declined to, so it is not asked again.
     */
    public static void setLockReminder(boolean lock) {
        sharedPreferences.edit().putBoolean(LOCK_REMINDER, lock).apply();
    }
}
