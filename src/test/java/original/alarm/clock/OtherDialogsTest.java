/*
 * Shows the dialog fragments through MainActivity's fragment manager and checks what the user sees
 * and what the dialogs store. The choice dialogs read the "alarm_clock_settings" preferences to
 * check the stored option and to pick their theme colors. They report the tapped option to a
 * listener and close. The math dialog accepts only the right answer typed on its keys, and the
 * rate dialog sets a reminder lock and may open a store page.
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.fragments.MatchCaptchDialogFragment;
import original.alarm.clock.fragments.RateUsDialogFragment;
import original.alarm.clock.fragments.SkinsNightLightDialogFragment;
import original.alarm.clock.fragments.SoundTypeDialogFragment;
import original.alarm.clock.fragments.UnitsSpeedDialogFragment;
import original.alarm.clock.fragments.UnitsTempDialogFragment;
import original.alarm.clock.fragments.WayOffDialogFragment;

/**
 * The dialogs that nothing in the app calls, shown through MainActivity's fragment manager.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherDialogsTest {

    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Mode 0 is Context.MODE_PRIVATE. The dialogs read and write this same preferences file.
        prefs = activity.getSharedPreferences("alarm_clock_settings", 0);
    }

    /**
     * The show transaction is posted, so the looper must idle before getDialog returns a dialog.
     */
    static Dialog show(MainActivity activity, DialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        return fragment.getDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    private boolean checked(Dialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void choiceDialogsShowTheStoredChoiceStyledAndReportTheTappedOne() {
        // Stores the choices the dialogs must show as selected and use to pick their theme colors.
        prefs.edit().putInt("number_theme_app", 1).putInt("number_theme_night_light", 2)
                .putInt("position_units_speed", 1).putInt("position_units_temp", 1).commit();
        List<Integer> reported = new ArrayList<>();

        // The argument 2 preselects the third radio button, rb_three.
        WayOffDialogFragment wayOff = WayOffDialogFragment.newInstance(2);
        wayOff.setOnClickRadioButtonListener(reported::add);
        Dialog dialog = show(activity, wayOff);
        assertTrue(checked(dialog, R.id.item_way_rb_three));
        assertEquals(color(R.color.theme_2_text),
                ((TextView) dialog.findViewById(R.id.fg_way_off_title)).getCurrentTextColor());
        click(dialog, R.id.item_way_rb_one);
        assertFalse(dialog.isShowing());

        SkinsNightLightDialogFragment skins = SkinsNightLightDialogFragment.newInstance();
        skins.setOnClickThemeListener(reported::add);
        dialog = show(activity, skins);
        // Stored night-light theme 2 marks the third item, item_3, with the selected color.
        assertEquals(color(R.color.theme_3_selected), ((ColorDrawable) dialog
                .findViewById(R.id.fg_skins_night_light_item_3).getBackground()).getColor());
        // Tapping item 1 stores index 0 and closes the dialog.
        click(dialog, R.id.fg_skins_night_light_item_1);
        assertFalse(dialog.isShowing());
        assertEquals(0, prefs.getInt("number_theme_night_light", -1));

        SoundTypeDialogFragment soundType = SoundTypeDialogFragment.newInstance();
        soundType.setOnClickRadioButtonListener(reported::add);
        dialog = show(activity, soundType);
        click(dialog, R.id.item_sound_type_rb_3);
        assertFalse(dialog.isShowing());

        UnitsSpeedDialogFragment speed = UnitsSpeedDialogFragment.newInstance();
        speed.setOnClickRadioButtonListener(reported::add);
        dialog = show(activity, speed);
        assertTrue(checked(dialog, R.id.item_units_speed_rb_2));
        // the units dialogs always wear night-light theme 3
        assertEquals(color(R.color.theme_4_text_value),
                ((TextView) dialog.findViewById(R.id.item_units_speed_rb_1)).getCurrentTextColor());
        click(dialog, R.id.item_units_speed_rb_3);
        assertFalse(dialog.isShowing());

        UnitsTempDialogFragment temp = UnitsTempDialogFragment.newInstance();
        temp.setOnClickRadioButtonListener(reported::add);
        dialog = show(activity, temp);
        assertTrue(checked(dialog, R.id.item_units_temp_rb_two));
        click(dialog, R.id.item_units_temp_rb_one);
        assertFalse(dialog.isShowing());

        // The taps in order: way-off one (0), skins item 1 (0), sound type 3 (2), speed 3 (2),
        // temperature one (0). Each option is reported by its zero-based index.
        assertEquals(Arrays.asList(0, 0, 2, 2, 0), reported);
    }

    /**
     * A snackbar shown inside a dialog lives in the dialog's own window, so the search starts at
     * that window's decor view.
     */
    static boolean snackbarShown(Dialog dialog) {
        return dialog.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null;
    }

    @Test
    public void mathProblemAcceptsOnlyTheRightAnswer() {
        MatchCaptchDialogFragment captch = MatchCaptchDialogFragment.newInstance();
        int[] correct = {0};
        captch.setCorrectMatchCaptchListener(() -> correct[0]++);
        Dialog dialog = show(activity, captch);
        String[] problem = ((TextView) dialog.findViewById(R.id.math_captch_example)).getText()
                .toString().split(" ");
        // The problem reads as "a op b". For "7 - 3" the answer is "4".
        int a = Integer.parseInt(problem[0]), b = Integer.parseInt(problem[2]);
        String answer = String.valueOf(problem[1].equals("+") ? a + b : a - b);

        // Checking an empty answer shows a snackbar, which is gone after three seconds.
        click(dialog, R.id.math_captch_key_check_answer);
        assertTrue(snackbarShown(dialog));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(snackbarShown(dialog));

        TextView edit = dialog.findViewById(R.id.math_captch_edit_answer);
        // Each key adds its digit, and digit - '0' gives the key's place in the array. An extra 1
        // makes the answer wrong, so it is rejected and the listener is not called.
        for (char digit : (answer + "1").toCharArray()) {
            click(dialog, new int[]{R.id.math_captch_key_number_0, R.id.math_captch_key_number_1,
                    R.id.math_captch_key_number_2, R.id.math_captch_key_number_3,
                    R.id.math_captch_key_number_4, R.id.math_captch_key_number_5,
                    R.id.math_captch_key_number_6, R.id.math_captch_key_number_7,
                    R.id.math_captch_key_number_8, R.id.math_captch_key_number_9}[digit - '0']);
        }
        assertEquals(answer + "1", edit.getText().toString());
        click(dialog, R.id.math_captch_key_check_answer);
        assertTrue(snackbarShown(dialog));
        assertEquals(0, correct[0]);

        // Erase removes only the last digit, which leaves the right answer. Checking it then calls
        // the listener once.
        click(dialog, R.id.math_captch_key_erase);
        assertEquals(answer, edit.getText().toString());
        click(dialog, R.id.math_captch_key_check_answer);
        assertEquals(1, correct[0]);
    }

    @Test
    public void rateUsOpensTheStorePageAndLocksTheReminderExceptOnLater() {
        Dialog dialog = show(activity, RateUsDialogFragment.newInstance());
        click(dialog, R.id.fg_rate_later_text_view);
        assertFalse(dialog.isShowing());
        // "Later" closes the dialog without setting the lock and without opening anything.
        assertFalse(prefs.contains("lock_reminder"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = show(activity, RateUsDialogFragment.newInstance());
        click(dialog, R.id.fg_rate_deny_text_view);
        assertFalse(dialog.isShowing());
        // "Deny" sets the reminder lock but opens no store page.
        assertTrue(prefs.getBoolean("lock_reminder", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clears the preferences so the check after "OK" does not pass on the lock that "Deny"
        // already wrote.
        prefs.edit().clear().commit();
        dialog = show(activity, RateUsDialogFragment.newInstance());
        click(dialog, R.id.fg_rate_ok_text_view);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("lock_reminder", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=original.alarm.clock", store.getDataString());
    }
}
