/*
 * Robolectric tests that follow an alarm from the editor into the database and AlarmManager, and
 * from a fired PendingIntent through AlarmService to AlarmClockScreen and back. Alarms are stored
 * directly through AlarmDAO, scheduled with AlarmService.setServiceAlarm, and matched to their
 * scheduled entries by the AlarmService.ID extra. Ringing starts the service and then builds
 * whatever activity it launched. Every MediaPlayer the code creates is captured through
 * ShadowMediaPlayer, so a test can check the last one's data source and state. Times are minutes
 * after midnight, so 425 is 7:05.
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import original.alarm.clock.activities.AlarmClockScreen;
import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.database.dao.AlarmDAO;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.services.AlarmService;

/**
 * Jobs 2 to 5: edit and save an alarm, let it ring, dismiss it, snooze it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    private Application app;
    private ShadowAlarmManager alarmManager;
    /**
     * Filled by the create listener registered in setUp; the last entry is the player from the
     * most recent ring.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Registered before any player exists, so no creation is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private AlarmDAO dao() throws Exception {
        return HelperFactory.getHelper().getAlarmDAO();
    }

    /**
     * weekDay is a semicolon list of day numbers, empty for a one-time alarm; a null tone falls
     * back to the default alarm sound.
     */
    private AlarmTab storedAlarm(long time, String weekDay, boolean on, String tone) throws Exception {
        AlarmTab alarm = new AlarmTab();
        alarm.setTime(time);
        alarm.setWeekDay(weekDay);
        alarm.setSwitch(on);
        alarm.setTitle("Wake");
        alarm.setTonePatch(tone);
        // create fills in the generated id, which the scheduled intents are matched on.
        dao().create(alarm);
        return alarm;
    }

    /** The intent of the PendingIntent scheduled last for this alarm id. */
    private Intent scheduledIntent(AlarmTab alarm) {
        Intent found = null;
        // Every match overwrites found, so the latest match wins, and an alarm with no entry
        // yields null.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            Intent intent = shadowOf(scheduled.operation).getSavedIntent();
            if (intent.getIntExtra(AlarmService.ID, -1) == alarm.getId()) {
                found = intent;
            }
        }
        return found;
    }

    private long scheduledTime(AlarmTab alarm) {
        // Unlike scheduledIntent, this returns the first match, and -1 when the alarm has no
        // entry.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getIntExtra(AlarmService.ID, -1) == alarm.getId()) {
                return scheduled.triggerAtTime;
            }
        }
        return -1;
    }

    /** Fires the scheduled PendingIntent: AlarmService starts and opens the alarm screen. */
    private AlarmClockScreen ring(Intent serviceIntent) {
        // startCommand(0, 1) hands the intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(AlarmService.class, serviceIntent).create().startCommand(0, 1);
        // The service must have started AlarmClockScreen; that intent is then used to build and
        // set up the screen itself.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockScreen.class.getName(), screen.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmClockScreen.class, screen).setup().get();
    }

    @Test
    public void editorSetsTimeDaysAndTitleThenSaveStoresAndSchedules() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        // Tapping the time opens the picker dialog, which is found by its tag in the activity's
        // fragment manager.
        activity.findViewById(R.id.edit_alarm_time).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("time_picker_dialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        TimePicker timePicker = dialog.findViewById(R.id.dialog_time_picker);
        timePicker.setCurrentHour(7);
        timePicker.setCurrentMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The editor shows the hour without a leading zero.
        assertEquals("7:30", ((TextView) activity.findViewById(R.id.edit_alarm_time)).getText().toString());

        // Monday, Wednesday and Sunday are stored as 0;2;6, so days count from Monday as 0.
        activity.findViewById(R.id.check_box_mon).performClick();
        activity.findViewById(R.id.check_box_wed).performClick();
        activity.findViewById(R.id.check_box_sun).performClick();
        ((EditText) activity.findViewById(R.id.edit_alarm_title)).setText("Work");
        activity.findViewById(R.id.edit_alarm_save_button).performClick();
        ShadowLooper.idleMainLooper();

        List<AlarmTab> alarms = dao().queryForAll();
        assertEquals(1, alarms.size());
        AlarmTab saved = alarms.get(0);
        // 7 h 30 min is stored as 7 * 60 + 30 = 450.
        assertEquals(450, saved.getTime());
        assertEquals("0;2;6", saved.getWeekDay());
        assertEquals("Work", saved.getTitle());
        assertTrue(saved.isSwitch());
        // The toast after saving says how long remains before the alarm rings.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Будильник зазвонит через"));
        Intent scheduled = scheduledIntent(saved);
        assertEquals(AlarmService.class.getName(), scheduled.getComponent().getClassName());
        // The scheduled intent carries the hour and minute as separate extras, not the stored
        // minute count.
        assertEquals(7, scheduled.getIntExtra(AlarmService.TIME_HOUR, -1));
        assertEquals(30, scheduled.getIntExtra(AlarmService.TIME_MINUTE, -1));

        // A second Save updates the same row.
        ((EditText) activity.findViewById(R.id.edit_alarm_title)).setText("Gym");
        // No idle follows, so the update is expected to reach the database at once.
        activity.findViewById(R.id.edit_alarm_save_button).performClick();
        alarms = dao().queryForAll();
        assertEquals(1, alarms.size());
        assertEquals("Gym", alarms.get(0).getTitle());
    }

    @Test
    public void scheduledAlarmOpensTheScreenWithTimeTitleAndDefaultTone() throws Exception {
        Uri defaultTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // A 60000 ms MediaInfo with no preparation delay lets the shadow player prepare and start
        // the default tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, defaultTone),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AlarmTab alarm = storedAlarm(425, "", true, null);
        AlarmService.setServiceAlarm(app, alarm, false);

        AlarmClockScreen screen = ring(scheduledIntent(alarm));

        assertEquals("7:05", ((TextView) screen.findViewById(R.id.alarm_screen_time_text_view)).getText().toString());
        TextView title = screen.findViewById(R.id.alarm_screen_title_text_view);
        // A stored title makes the title view visible.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Wake", title.getText().toString());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // A null stored tone plays the system default alarm URI.
        assertEquals(DataSource.toDataSource(app, defaultTone), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void silentToneAndMissingAlarmPlayNothing() throws Exception {
        AlarmTab silent = storedAlarm(425, "", true, app.getString(R.string.ringtone_without_sound));
        AlarmService.setServiceAlarm(app, silent, false);
        ring(scheduledIntent(silent));
        // For the silent tone a player is still created but is never given a data source.
        assertNull(players.get(players.size() - 1).getDataSource());

        // An id with no row: no title and no sound, the time is still shown.
        Intent missing = new Intent(app, AlarmService.class)
                .putExtra(AlarmService.ID, 999).putExtra(AlarmService.TIME_HOUR, 6).putExtra(AlarmService.TIME_MINUTE, 0);
        // The time comes from the TIME_HOUR and TIME_MINUTE extras, 6 and 0 here, not from the
        // database.
        AlarmClockScreen screen = ring(missing);
        assertEquals("6:00", ((TextView) screen.findViewById(R.id.alarm_screen_time_text_view)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.alarm_screen_title_text_view)).getText().toString());
        assertNull(players.get(players.size() - 1).getDataSource());
        // The missing row is logged under the AlarmClockScreen tag instead of ending the test with
        // an exception.
        assertFalse(ShadowLog.getLogsForTag("AlarmClockScreen").isEmpty());
    }

    @Test
    public void restartedServiceWithoutAnAlarmOpensNoScreen() {
        // Created without a start command, so each onStartCommand call below is judged on its own.
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // A sticky restart brings a null intent; the KitKat restart an intent without extras.
        service.onStartCommand(null, 0, 1);
        service.onStartCommand(new Intent(app, AlarmService.class), 0, 2);
        // Neither start opened a screen, so the queue of started activities is still empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Adding an ID extra is what makes the service open the screen.
        service.onStartCommand(new Intent(app, AlarmService.class).putExtra(AlarmService.ID, 1), 0, 3);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void increasingVolumeStartsSilentAndGivesBackTheUsersLevel() throws Exception {
        Uri defaultTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, defaultTone),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The user's level 5, which must come back when the screen closes.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        AlarmTab alarm = storedAlarm(425, "", true, null);
        alarm.setIncrease(true);
        // updateById stores the increase flag set after create, so the screen reads it from the
        // row.
        dao().updateById(alarm);
        AlarmService.setServiceAlarm(app, alarm, false);

        // The screen is built directly from the scheduled extras, skipping the service.
        ActivityController<AlarmClockScreen> screen = Robolectric.buildActivity(AlarmClockScreen.class,
                new Intent(app, AlarmClockScreen.class).putExtras(scheduledIntent(alarm))).setup();
        // Increasing volume starts STREAM_ALARM at 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // After 4.5 s of main-looper time the volume has risen by exactly one step.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        screen.get().findViewById(R.id.alarm_screen_button_ok).performClick();
        // The user's level 5 is back once the screen has been destroyed.
        screen.pause().stop().destroy();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void okSwitchesOffOneTimeAlarmsAndReschedulesRepeatingOnes() throws Exception {
        String silent = app.getString(R.string.ringtone_without_sound);
        AlarmTab oneTime = storedAlarm(425, "", true, silent);
        // Only oneTime is scheduled and rung; the other three rows show which alarms OK touches.
        AlarmTab repeating = storedAlarm(425, "0;1;2;3;4;5;6", true, silent);
        AlarmTab disabled = storedAlarm(425, "", false, silent);
        AlarmTab otherTime = storedAlarm(426, "", true, silent);
        AlarmService.setServiceAlarm(app, oneTime, false);

        AlarmClockScreen screen = ring(scheduledIntent(oneTime));
        screen.findViewById(R.id.alarm_screen_button_ok).performClick();

        // OK switches off enabled one-time alarms at the ringing time, 425; the 426 alarm stays on
        // and the disabled one stays off.
        assertFalse(dao().queryForId(oneTime.getId()).isSwitch());
        assertFalse(dao().queryForId(disabled.getId()).isSwitch());
        assertTrue(dao().queryForId(otherTime.getId()).isSwitch());
        // The repeating alarm at 425 stays on and is scheduled again for a future time.
        assertTrue(dao().queryForId(repeating.getId()).isSwitch());
        assertTrue(scheduledTime(repeating) > System.currentTimeMillis());
        // The disabled alarm was never scheduled.
        assertNull(scheduledIntent(disabled));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void postponeOrClosingUnansweredRingsAgainInTenMinutes() throws Exception {
        String silent = app.getString(R.string.ringtone_without_sound);
        AlarmTab postponed = storedAlarm(425, "", true, silent);
        AlarmTab unanswered = storedAlarm(430, "", true, silent);
        AlarmService.setServiceAlarm(app, postponed, false);
        AlarmService.setServiceAlarm(app, unanswered, false);

        AlarmClockScreen screen = ring(scheduledIntent(postponed));
        screen.findViewById(R.id.alarm_screen_button_postpone).performClick();
        assertTrue(screen.isFinishing());
        // Ten minutes is 600000 ms; the 5000 ms tolerance absorbs the time the test itself takes.
        long tenMinutes = System.currentTimeMillis() + 10 * 60 * 1000L;
        assertTrue(Math.abs(scheduledTime(postponed) - tenMinutes) < 5000);

        // Closing the screen without pressing a button reschedules the alarm the same way as
        // postponing it.
        Robolectric.buildActivity(AlarmClockScreen.class, new Intent(app, AlarmClockScreen.class)
                .putExtras(scheduledIntent(unanswered))).setup().pause().stop().destroy();
        assertTrue(Math.abs(scheduledTime(unanswered) - tenMinutes) < 5000);
    }
}
