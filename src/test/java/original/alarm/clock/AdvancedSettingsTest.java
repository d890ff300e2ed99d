/*
 * Robolectric tests of the advanced alarm settings screen, driven through MainActivity. Each test
 * starts the activity and idles the main looper so that fragment transactions have run. It then
 * opens AdvancedSettingsFragment, from the editor or with showFragment, and works the rows and
 * dialogs with performClick. Dialog rows are tied to radio buttons by resource name,
 * item_<name>_rb_<n> with n counted from 1, while stored and reported positions count from 0, so
 * button n stands for position n - 1. Results are checked in the row texts, the colour filter, the
 * alarm stream volume, the logged analytics events and the stored AlarmTab rows.
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.dialogs.ChoiceNumberSnoozesDialogFragment;
import original.alarm.clock.dialogs.ChoicePlayingTimeDialogFragment;
import original.alarm.clock.dialogs.ChoiceReductionSnoozeTimeDialogFragment;
import original.alarm.clock.dialogs.ChoiceSnoozeTimeDialogFragment;
import original.alarm.clock.dialogs.ColorDialogFragment;
import original.alarm.clock.dialogs.IncreaseTimeDialogFragment;
import original.alarm.clock.dialogs.TimeSleepDialogFragment;
import original.alarm.clock.fragments.AdvancedSettingsFragment;
import original.alarm.clock.fragments.EditAlarmFragment;
import original.alarm.clock.interfaces.ConstantsStyle;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

    private MainActivity activity;
    /**
     * Positions the choice dialogs hand to their listeners; check clears it before each dialog so
     * earlier reports do not leak in.
     */
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        // setupActivity runs create, start and resume; idling afterwards lets the first fragment
        // appear so the editor fields used below are on screen.
        activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
    }

    private int rb(String item, int n) {
        // For item snooze_time and n 7 this looks up the id named item_snooze_time_rb_7 in the
        // app's own package.
        return activity.getResources().getIdentifier("item_" + item + "_rb_" + n, "id", activity.getPackageName());
    }

    private Fragment shown() {
        // Whatever fragment is currently in fragment_container, that is, the screen on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Fragment openSettings(AlarmTab alarm) {
        // The looper is idled before reading shown(), so the fragment transaction has taken
        // effect.
        activity.showFragment(AdvancedSettingsFragment.newInstance(alarm));
        ShadowLooper.idleMainLooper();
        return shown();
    }

    private Dialog click(int viewId, String tag) {
        activity.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        // Dialogs are looked up by tag in the shown fragment's child fragment manager, so the row
        // must open them from that fragment.
        return ((DialogFragment) shown().getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void pick(int rowId, String tag, String item, int n) {
        // Clicking a radio button is enough: the test relies on the dialog applying the choice and
        // closing on the tap, with no OK press.
        click(rowId, tag).findViewById(rb(item, n)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editorOpensSettingsAndGetsEveryChangeBackThenSaves() throws Exception {
        ((EditText) activity.findViewById(R.id.edit_alarm_title)).setText("Gym");
        activity.findViewById(R.id.edit_alarm_advanced_linear).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof AdvancedSettingsFragment);

        // Each toggle is flipped once from its default; the saved alarm must report all four as
        // true.
        activity.findViewById(R.id.advanced_sett_increase_linear).performClick();
        activity.findViewById(R.id.advanced_sett_countdown_checkBox).performClick();
        activity.findViewById(R.id.advanced_sett_hide_snooze_button_switch).performClick();
        activity.findViewById(R.id.edit_alarm_delete_linear).performClick();
        ((SeekBar) activity.findViewById(R.id.advanced_sett_volume_control)).setProgress(3);
        // Each pick presses button n, which is stored as position n - 1: snooze 6 gives 5,
        // reduction 4 gives 3, playing time 1 gives 0, number of snoozes 3 gives 2, sleep 2 gives
        // 1 and increase 6 gives 5.
        pick(R.id.advanced_sett_snooze_time_linear, "choice_snooze_time_dialog", "snooze_time", 6);
        pick(R.id.advanced_sett_reduction_snooze_time_linear, "choice_reduction_snooze_time_dialog", "reduction_snooze_time", 4);
        pick(R.id.advanced_sett_playing_time_linear, "choice_playing_time_dialog", "playing_time", 1);
        pick(R.id.advanced_sett_number_snoozes_linear, "choice_number_snoozes_dialog", "number_snoozes", 3);
        pick(R.id.advanced_sett_time_sleep, "time_sleep_dialog", "time_sleep", 2);
        pick(R.id.advanced_sett_time_increase, "increase_time_dialog", "increase_time", 6);
        // Colour item_5 confirmed with OK is stored as colour number 4, the same off-by-one as the
        // radio rows.
        Dialog color = click(R.id.advanced_sett_color_card_linear, "color_dialog");
        color.findViewById(R.id.fg_color_alarm_item_5).performClick();
        ((AlertDialog) color).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The rows already show the choices: snooze button 6 reads "5 min" and number-of-snoozes
        // button 3 reads "2".
        assertEquals("5 min", text(R.id.advanced_sett_snooze_time_text));
        assertEquals("2", text(R.id.general_sg_number_snoozes_text));
        assertEquals(activity.getString(R.string.increase_time_rb_6), text(R.id.dvanced_sett_increase_time_value));

        // Back returns to the editor, which must have taken in every change before Save writes
        // them.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof EditAlarmFragment);
        assertEquals("Gym", text(R.id.edit_alarm_title));
        activity.findViewById(R.id.edit_alarm_save_button).performClick();

        // Exactly one row proves Save created a single alarm holding both the editor's and the
        // settings' values.
        List<AlarmTab> stored = HelperFactory.getHelper().getAlarmDAO().queryForAll();
        assertEquals(1, stored.size());
        AlarmTab a = stored.get(0);
        assertEquals("Gym", a.getTitle());
        assertTrue(a.isIncrease() && a.isCountdown() && a.isHideSnoozeButton() && a.isDeleteAlarm());
        assertEquals(3, a.getAlarmVolume());
        assertEquals(5, a.getSnoozeTimePosition());
        assertEquals(3, a.getReductionSnoozeTime());
        // Playing-time button 1 lands in the auto-snooze position, as 0.
        assertEquals(0, a.getPositionAutoSnooze());
        assertEquals(2, a.getPositionNumberSnoozes());
        assertEquals(1, a.getPositionTimeSleep());
        assertEquals(5, a.getPositionIncreaseTime());
        assertEquals(4, a.getNumberColorCardView());
    }

    /** Shows the dialog, checks the preset button, then taps one (or Cancel where tap is -1). */
    private void check(DialogFragment dialog, String item, int preset, int tap) {
        reported.clear();
        // The item name serves as both the tag and the assertion message.
        dialog.show(activity.getSupportFragmentManager(), item);
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) dialog.getDialog();
        // The preset is a position, so newInstance(6) must have button 7 checked.
        assertTrue(item, ((RadioButton) d.findViewById(rb(item, preset + 1))).isChecked());
        // With no radio tapped, the positive button must close the dialog and leave reported
        // empty.
        if (tap < 0) {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            d.findViewById(rb(item, tap + 1)).performClick();
        }
        ShadowLooper.idleMainLooper();
        // Expected is an empty list after the button, or a one-element list after a radio; tapping
        // button 5 must report [4].
        assertEquals(item, tap < 0 ? new ArrayList<Integer>() : java.util.Collections.singletonList(tap), reported);
        assertFalse(item, d.isShowing());
    }

    @Test
    public void choiceDialogsPresetReportTheTapAndCloseAndCancelReportsNothing() {
        // Each dialog runs twice, first closed by its button and then by tapping position 4.
        for (int tap : new int[]{-1, 4}) {
            // Every preset (6, 10, 7, 5, 5, 7) is above 4, so the tapped button is never the one
            // already checked.
            ChoiceSnoozeTimeDialogFragment snooze = ChoiceSnoozeTimeDialogFragment.newInstance(6);
            snooze.setOnClickRadioButtonListener(reported::add);
            check(snooze, "snooze_time", 6, tap);
            ChoiceReductionSnoozeTimeDialogFragment reduction = ChoiceReductionSnoozeTimeDialogFragment.newInstance(10);
            reduction.setOnClickRadioButtonListener(reported::add);
            check(reduction, "reduction_snooze_time", 10, tap);
            ChoicePlayingTimeDialogFragment playing = ChoicePlayingTimeDialogFragment.newInstance(7);
            playing.setOnClickRadioButtonListener(reported::add);
            check(playing, "playing_time", 7, tap);
            ChoiceNumberSnoozesDialogFragment number = ChoiceNumberSnoozesDialogFragment.newInstance(5);
            number.setOnClickRadioButtonListener(reported::add);
            check(number, "number_snoozes", 5, tap);
            IncreaseTimeDialogFragment increase = IncreaseTimeDialogFragment.newInstance(5);
            increase.setOnClickRadioButtonListener(reported::add);
            check(increase, "increase_time", 5, tap);
            TimeSleepDialogFragment sleep = TimeSleepDialogFragment.newInstance(7);
            sleep.setOnClickRadioButtonListener(reported::add);
            check(sleep, "time_sleep", 7, tap);
        }
    }

    private PorterDuffColorFilter filter(int colorRes) {
        // Built the same way as the expected tint, from the colour resource with SRC_ATOP, and
        // compared with assertEquals against the image's filter.
        return new PorterDuffColorFilter(ContextCompat.getColor(activity, colorRes), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void colourZeroIsTheThemesAndColourNIsCardColourNMinusOne() {
        AlarmTab alarm = new AlarmTab();
        // Stored colour 3 is shown with entry 2 of COLOR_ACTIVE_CARD_VIEW: colour N uses index N -
        // 1.
        alarm.setNumberColorCardView(3);
        openSettings(alarm);
        ImageView current = activity.findViewById(R.id.advanced_sett_color_card_image);
        assertEquals(filter(ConstantsStyle.COLOR_ACTIVE_CARD_VIEW[2]), current.getColorFilter());

        Dialog cancelled = click(R.id.advanced_sett_color_card_linear, "color_dialog");
        // Colour 3 is marked on item_4, so items are numbered colour + 1 and item_1, colour 0, is
        // unmarked here.
        assertNotNull(((ImageView) cancelled.findViewById(R.id.fg_color_alarm_item_4)).getDrawable());
        assertNull(((ImageView) cancelled.findViewById(R.id.fg_color_alarm_item_1)).getDrawable());
        cancelled.findViewById(R.id.fg_color_alarm_item_1).performClick();
        ((AlertDialog) cancelled).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cancelled.isShowing());
        assertEquals(filter(ConstantsStyle.COLOR_ACTIVE_CARD_VIEW[2]), current.getColorFilter());

        Dialog chosen = click(R.id.advanced_sett_color_card_linear, "color_dialog");
        // Confirmed with OK, item_1 (colour 0) takes its tint from index 0 of the picker table
        // rather than from COLOR_ACTIVE_CARD_VIEW.
        chosen.findViewById(R.id.fg_color_alarm_item_1).performClick();
        ((AlertDialog) chosen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(chosen.isShowing());
        assertEquals(filter(ConstantsStyle.COLOR_CARD_VIEW_ALARM_ACTIVE_FOR_PICKER[0]), current.getColorFilter());
    }

    @Test
    public void volumeBarSetsTheAlarmStreamAndLeavingPutsTheOldLevelBack() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Level 2 is the user's own level, which leaving the screen must restore.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        openSettings(new AlarmTab());
        ((SeekBar) activity.findViewById(R.id.advanced_sett_volume_control)).setProgress(6);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // After back, the editor's arguments hold the edited alarm under "alarm" with volume 6,
        // while the device stream is back at 2.
        AlarmTab edited = shown().getArguments().getParcelable("alarm");
        assertEquals(6, edited.getAlarmVolume());
    }

    private String lastSleepEvent() {
        // Only the newest logged event is read, so each check must directly follow the pick that
        // logged it.
        List<android.util.Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        android.util.Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("set_alarm_settings", last.first);
        return last.second.getString("Perfect_sleep");
    }

    @Test
    public void sleepTimeChoiceSendsItsEventFalseForOff() {
        AlarmTab alarm = new AlarmTab();
        // Preset at position 4, away from both buttons picked below.
        alarm.setPositionTimeSleep(4);
        openSettings(alarm);
        pick(R.id.advanced_sett_time_sleep, "time_sleep_dialog", "time_sleep", 1);
        // Button 1 is position 0, sleep off, logged as "false"; button 3 turns it on and is logged
        // as "true".
        assertEquals("false", lastSleepEvent());
        assertEquals(activity.getString(R.string.title_time_sleep_rb_1), text(R.id.advanced_sett_time_sleep_value));
        pick(R.id.advanced_sett_time_sleep, "time_sleep_dialog", "time_sleep", 3);
        assertEquals("true", lastSleepEvent());
    }
}
