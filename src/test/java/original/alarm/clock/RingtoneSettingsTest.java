/*
 * Drives the alarm editor end to end under Robolectric: the Tones provider supplies one internal
 * tone, and helpers tap views and flush the main looper after each step, answer the permission
 * dialog through the activity shadow, save the alarm, and fire its scheduled alarm into
 * AlarmService and then AlarmClockScreen. Each test must call start() before any helper that looks
 * up views. The player field is shared state: ring() installs a ShadowMediaPlayer create listener
 * that records the last player shadow built, and that is how the alarm screen's player is reached.
 * The tests then check the stored AlarmTab and that player's data source and state.
 */
package original.alarm.clock;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import original.alarm.clock.activities.AlarmClockScreen;
import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.fragments.EditAlarmFragment;
import original.alarm.clock.fragments.RingtoneListFragment;
import original.alarm.clock.fragments.RingtoneSettingsFragment;
import original.alarm.clock.services.AlarmService;

/**
 * The ringtone settings of an alarm and the tone list, from the editor to the ringing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSettingsTest {

    /**
     * The internal audio URI that the provider's row carries, followed by that row's id 7; the
     * first test expects exactly this string as the saved tone path and as the source of the
     * ringing player.
     */
    private static final String CHIMES = "content://media/internal/audio/media/7";
    /**
     * The Robolectric application, used here for system services, strings, started activities and
     * media data sources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the create listener that ring() installs, so it holds the last player shadow
     * created; it stays null until a player is built after ring() begins.
     */
    private ShadowMediaPlayer player;

    /** The device's media store: one alarm tone, "Chimes", among the internal audio. */
    public static class Tones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor uses the caller's own projection, so the four values must match the columns
         * the app asks for, because MatrixCursor rejects a row of any other length. Any URI other
         * than the internal audio one, external audio included, gets an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI))
                cursor.addRow(new Object[]{7, "Chimes", uri.toString(), "chimes"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are ignored and report that nothing changed, so the provider stays read-only with
         * its single row.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A phone as shipped: tones in the media store, the app not yet allowed to write settings. */
    private MainActivity start() {
        // Registers the provider under "media", the authority of MediaStore URIs, so the app's
        // audio queries reach Tones and not the real store.
        Robolectric.buildContentProvider(Tones.class).create("media");
        // MODE_DEFAULT for the write-settings op means that the permission is neither granted nor
        // refused.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // setupActivity takes the activity through create, start, resume and visible before the
        // looper is flushed, so posted fragment work has run when start() returns.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Idling after the click lets fragment transactions and other work posted by the click finish
     * before the test reads any views.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The fragment now in the container; tests use it to tell which screen is showing.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The generic findViewById infers CheckBox, so an id of another view type fails with
     * ClassCastException in the caller.
     */
    private static CheckBox box(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps the tone row and answers the system's permission dialog that it opens. */
    private static void openToneList(MainActivity activity, int answer) {
        click(activity, R.id.ring_sett_alarm_tone_linear_layout);
        // Reads back the permissions the row requested, so that the faked result names exactly
        // those.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The permission request shows up as the next activity started for result, and
        // receiveResult delivers the dialog's answer to that intent.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The extras use the platform's request-permission result keys, and every answer is the
        // same value, so each call grants or denies everything at once.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer, answer}));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Positions count from the top of the list: the tests use 0 for the without-sound entry and 1
     * for Chimes, the provider's only row.
     */
    private static void pick(MainActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(R.id.ringtone_list_view)).performItemClick(position);
        ShadowLooper.idleMainLooper();
    }

    /** Presses OK on the settings and Save in the editor; returns the stored alarm. */
    private static AlarmTab okAndSave(MainActivity activity) throws Exception {
        click(activity, R.id.ring_sett_ok_button);
        click(activity, R.id.edit_alarm_save_button);
        // Takes the first row of the alarm table, which the tests treat as the alarm just saved;
        // an empty table makes get(0) throw.
        return HelperFactory.getHelper().getAlarmDAO().queryForAll().get(0);
    }

    /** Fires the scheduled alarm: its service opens the alarm screen; returns the screen's player. */
    private ShadowMediaPlayer ring() {
        // Registered before the service runs, so the shadow of any player that the alarm screen
        // creates is captured; each new player replaces the earlier one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // The pending intent of the next scheduled alarm keeps the intent saved when it was
        // scheduled, and starting the service with it stands in for the system firing the alarm.
        Intent fired = shadowOf(shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().operation).getSavedIntent();
        // startCommand(0, 1) means no flags and a start id of 1.
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        // The service must have launched AlarmClockScreen, otherwise the assertion fails; if
        // nothing was started, the null intent throws instead.
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClockScreen.class.getName(), screen.getComponent().getClassName());
        // The player is read only after setup() has run the screen's lifecycle, so a player built
        // at any of those steps has been recorded.
        Robolectric.buildActivity(AlarmClockScreen.class, screen).setup();
        return player;
    }

    @Test
    public void pickedToneAndTickedBoxesReachTheRingingAlarm() throws Exception {
        // Both the app and the assertion below get the same DataSource for the CHIMES URI.
        DataSource chimes = DataSource.toDataSource(app, Uri.parse(CHIMES));
        // Media info with a 30000 ms duration and a 0 ms preparation delay; ShadowMediaPlayer
        // refuses a data source it has no info for, so without this line the player could not be
        // given the tone.
        ShadowMediaPlayer.addMediaInfo(chimes, new ShadowMediaPlayer.MediaInfo(30000, 0));
        MainActivity activity = start();
        // Opens the ringtone settings, ticks increase through its row and countdown through its
        // box, and leaves padded-instep unticked, which assertFalse checks later.
        click(activity, R.id.edit_alarm_ringtone_linear);
        click(activity, R.id.ring_sett_increase_linear);
        click(activity, R.id.ring_sett_countdown_checkBox);
        openToneList(activity, PERMISSION_GRANTED);

        // Row 1 is Chimes, so the selection label must then show the tone's title.
        pick(activity, 1);
        assertEquals("Chimes", ((TextView) activity.findViewById(R.id.ring_sett_tone_selection)).getText().toString());
        AlarmTab saved = okAndSave(activity);
        // After OK and Save, the container holds the editor again.
        assertTrue(shown(activity) instanceof EditAlarmFragment);
        // The stored path is the provider URI with the id, and the stored name is the title
        // column.
        assertEquals(CHIMES, saved.getTonePatch());
        assertEquals("Chimes", saved.getToneName());
        assertTrue(saved.isIncrease());
        assertTrue(saved.isCountdown());
        assertFalse(saved.isPaddedInstep());

        ShadowMediaPlayer ringing = ring();
        // The ringing player got that very DataSource and was started.
        assertEquals(chimes, ringing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
    }

    @Test
    public void withoutSoundIsShownOnTheSettingsAndRingsSilent() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.edit_alarm_ringtone_linear);
        openToneList(activity, PERMISSION_GRANTED);
        // Row 0 is the without-sound entry, which does not come from the provider.
        pick(activity, 0);
        String withoutSound = app.getString(R.string.ringtone_without_sound);
        assertEquals(withoutSound,
                ((TextView) activity.findViewById(R.id.ring_sett_tone_selection)).getText().toString());

        AlarmTab saved = okAndSave(activity);
        // For that choice the label's own text is stored as the tone path.
        assertEquals(withoutSound, saved.getTonePatch());
        ShadowMediaPlayer ringing = ring();
        // The alarm screen still builds a player, but it never gets a data source and stays IDLE,
        // so nothing plays.
        assertNull(ringing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.IDLE, ringing.getState());
    }

    @Test
    public void deniedPermissionKeepsTheSettingsGrantedOpensTheList() {
        MainActivity activity = start();
        click(activity, R.id.edit_alarm_ringtone_linear);
        // Kept so that the fragment present after a denial can be compared with it by identity.
        Fragment settings = shown(activity);
        openToneList(activity, PERMISSION_DENIED);
        // assertSame needs the same instance, so a denial neither replaced the settings nor opened
        // the list.
        assertSame(settings, shown(activity));

        // A second tap asks again, and granting this time replaces the settings with the tone
        // list.
        openToneList(activity, PERMISSION_GRANTED);
        assertTrue(shown(activity) instanceof RingtoneListFragment);
    }

    @Test
    public void rowTogglesIncreaseAndOkCopiesTheThreeBoxes() {
        MainActivity activity = start();
        // An alarm built in memory with increase and padded-instep set is shown directly, skipping
        // the editor; the boxes must start from those flags.
        AlarmTab alarm = new AlarmTab();
        alarm.setIncrease(true);
        alarm.setPaddedInstep(true);
        activity.showFragment(RingtoneSettingsFragment.newInstance(alarm));
        ShadowLooper.idleMainLooper();
        assertTrue(box(activity, R.id.ring_sett_increase_checkBox).isChecked());
        assertTrue(box(activity, R.id.ring_sett_padded_instep_ringtone_checkBox).isChecked());

        // Each tap on the increase row flips its box: off, then on again.
        click(activity, R.id.ring_sett_increase_linear);
        assertFalse(box(activity, R.id.ring_sett_increase_checkBox).isChecked());
        click(activity, R.id.ring_sett_increase_linear);
        assertTrue(box(activity, R.id.ring_sett_increase_checkBox).isChecked());
        // The padded-instep box is clicked itself, unticking it, and countdown gets ticked.
        click(activity, R.id.ring_sett_padded_instep_ringtone_checkBox);
        click(activity, R.id.ring_sett_countdown_checkBox);
        click(activity, R.id.ring_sett_ok_button);

        // OK hands the alarm back as the "alarm" argument of the fragment shown next, carrying the
        // boxes' states: increase on, padded-instep off, countdown on.
        AlarmTab handedBack = shown(activity).getArguments().getParcelable("alarm");
        assertTrue(handedBack.isIncrease());
        assertFalse(handedBack.isPaddedInstep());
        assertTrue(handedBack.isCountdown());
    }
}
