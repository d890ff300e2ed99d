/*
 * Builds a Bundle of string parameters and logs it through the FirebaseAnalytics instance for the
 * given context. The two methods differ only in the event name and in how the parameter key is
 * chosen.
 */
package original.alarm.clock.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events: a screen opened, an alarm setting chosen.
 */
public class AnalyticsUtils {

    public static final String EVENT_WINDOW_OPEN = "window_open";
    public static final String EVENT_SET_ALARM_SETTINGS = "set_alarm_settings";
    public static final String PARAM_WINDOW = "window";
    public static final String PARAM_FROM = "from";

    /**
     * The screen is named by its class; "from" says where it was opened from and may be null.
     */
    public static void sendWindowOpen(Context context, Fragment fragment, String from) {
        Bundle params = new Bundle();
        // getSimpleName drops the package, so an AdvancedSettingsFragment screen is logged as just
        // "AdvancedSettingsFragment".
        params.putString(PARAM_WINDOW, fragment.getClass().getSimpleName());
        if (from != null) {
            params.putString(PARAM_FROM, from);
        }
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_WINDOW_OPEN, params);
    }

    /**
     * One alarm setting and its new value, for example "Perfect_sleep" and "false".
     */
    public static void sendSetAlarmSettings(Context context, String setting, String value) {
        Bundle params = new Bundle();
        // The setting name itself is the key, so each setting arrives as its own parameter rather
        // than under one fixed key.
        params.putString(setting, value);
        FirebaseAnalytics.getInstance(context).logEvent(EVENT_SET_ALARM_SETTINGS, params);
    }
}
