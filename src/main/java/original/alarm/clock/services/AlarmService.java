/*
 * Schedules alarms with AlarmManager and, when one fires, runs as a foreground service that opens
 * AlarmClockScreen with the alarm's extras. The static helpers build one service PendingIntent per
 * alarm, using the alarm id as request code. As a result, setServiceAlarm, activationAlarm and
 * cancelServiceAlarm all act on the same slot for a given alarm: a snooze replaces the pending
 * regular trigger, and a cancel removes whichever is pending. For regular alarms the firing time
 * comes from DaysOfWeekUtill.findDayOfAlarm. When the system starts the service, onStartCommand
 * hands the extras to the screen and stops itself.
 */
package original.alarm.clock.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

import original.alarm.clock.R;
import original.alarm.clock.activities.AlarmClockScreen;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.utils.DaysOfWeekUtill;

public class AlarmService extends Service{
    /**
     * Extra keys written by both intent builders and copied unchanged into the screen intent in
     * onStartCommand.
     */
    public static final String ID = "id";
    public static final String TITLE = "name";
    public static final String TIME_HOUR = "timeHour";
    public static final String TIME_MINUTE = "timeMinute";
    public static final String TYPE = "type";
    private static final String TAG = "RestartAlarmReceiver";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Puts the service in the foreground with a minimal-priority notification before any start
        // command is handled.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle("Original Alarm Clock");

        Notification notification;

        if (Build.VERSION.SDK_INT < 16) { // до Jelly Bean
            notification = builder.getNotification();
        } else {
            notification = builder.build();
        }
        startForeground(777, notification);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart (null intent) or the KitKat restart below carries no alarm to show.
        if (intent == null || !intent.hasExtra(ID)) {
            stopSelf(startId);
            return Service.START_STICKY;
        }
        // putExtras copies every extra from the firing intent, so the screen receives the id,
        // title, hour, minute and type. NEW_TASK is required because the activity is started from
        // a non-activity context.
        Intent alarmIntent = new Intent(getApplication(), AlarmClockScreen.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmIntent.putExtras(intent);
        getApplication().startActivity(alarmIntent);
        // Stops only for this start id, so a newer start request that arrived in the meantime
        // still keeps the service alive.
        stopSelf(startId);

        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // на KitKat сервис перезапускается через 3 секунды после удаления задачи
        if (Build.VERSION.SDK_INT == 19) {
            // The restart intent carries no ID extra, so onStartCommand simply stops again when it
            // arrives.
            Intent restartIntent = new Intent(this, getClass());
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent =
                    PendingIntent.getService(this, 1, restartIntent, PendingIntent.FLAG_ONE_SHOT);
            am.setExact(AlarmManager.RTC, System.currentTimeMillis() + 3000L, pendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Arms or disarms one alarm according to its switch. amendSwitch is only passed through, and
     * findDayOfAlarm shows the time-left toast when it is true.
     */
    public static void setServiceAlarm(Context context, AlarmTab alarm, boolean amendSwitch) {
        PendingIntent pIntent = createPendingIntent(context, alarm);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm.isSwitch()) {
            // From API 19, set may be deferred and batched by the system, so setExact is needed
            // for an on-time alarm; on older versions set is already exact.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, DaysOfWeekUtill.findDayOfAlarm(context, alarm, amendSwitch).getTimeInMillis(), pIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, DaysOfWeekUtill.findDayOfAlarm(context, alarm, amendSwitch).getTimeInMillis(), pIntent);
            }
        } else {
            // Cancelling matches the PendingIntent by component and request code, not by extras,
            // so it removes the pending trigger whatever time was stored in it.
            alarmManager.cancel(pIntent);
        }
    }

    /**
     * Snooze: schedules the same alarm ten minutes from now. For example, called at 7:55 it fires
     * at 8:05, and the extras carry hour 8 and minute 5. Because the request code is shared, this
     * replaces any pending regular trigger for the alarm.
     */
    public static void activationAlarm(Context context, AlarmTab alarm) {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 10);
        PendingIntent pIntent = createPendingIntentLater(context, alarm, later);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, later.getTimeInMillis(), pIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, later.getTimeInMillis(), pIntent);
        }
    }

    public static void cancelServiceAlarm(Context context, AlarmTab alarm) {
        PendingIntent pIntent = createPendingIntent(context, alarm);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    /**
     * The stored time is minutes since midnight, split into hour and minute; for example 450 gives
     * 7 and 30. FLAG_UPDATE_CURRENT rewrites the extras of an existing PendingIntent with the same
     * id instead of keeping the old ones.
     */
    private static PendingIntent createPendingIntent(Context context, AlarmTab alarm) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra(ID, alarm.getId());
        intent.putExtra(TITLE, alarm.getTitle());
        intent.putExtra(TIME_HOUR, (int) alarm.getTime() / 60);
        intent.putExtra(TIME_MINUTE, (int) alarm.getTime() % 60);
        intent.putExtra(TYPE, alarm.getType());
        return PendingIntent.getService(context, alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses the same component and request code as createPendingIntent, so both resolve to one
     * PendingIntent per alarm. Here hour and minute come from the given calendar rather than from
     * the alarm's stored time.
     */
    public static PendingIntent createPendingIntentLater(Context context, AlarmTab alarm, Calendar calendar) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra(ID, alarm.getId());
        intent.putExtra(TITLE, alarm.getTitle());
        intent.putExtra(TIME_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
        intent.putExtra(TIME_MINUTE, calendar.get(Calendar.MINUTE));
        intent.putExtra(TYPE, alarm.getType());
        return PendingIntent.getService(context, alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
