/*
 * Checks the night clock style screen inside MainActivity. Each test builds the activity, may seed
 * the app's "alarm_clock_settings" preferences, then opens the fragment and drives it with clicks,
 * each followed by a looper flush. The saved choice is the int under "position_nl_type", an index
 * into TILES that defaults to 0. Paid styles go through a reward video dialog held by the
 * fragment's child fragment manager, and the ad stub grants a reward only when the test calls
 * deliverReward after a show(). The helpers share the activity and screen fields, so activity must
 * be set before open().
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.dialogs.ShowRewardVideoDialogFragment;
import original.alarm.clock.fragments.ThemeNightClockFragment;

/**
 * The night clock style screen: eight styles, Save, and the reward video for the paid ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeNightClockTest {

    /**
     * The order matches the stored index: TILES[i] is framed for position i, so analog two is 3
     * and analog six is 7.
     */
    private static final int[] TILES = {R.id.nl_clock_digital_style, R.id.nl_clock_digital_style_second,
            R.id.nl_clock_analog_one_style, R.id.nl_clock_analog_two_style, R.id.nl_clock_analog_three_style,
            R.id.nl_clock_analog_four_style, R.id.nl_clock_analog_five_style, R.id.nl_clock_analog_six_style};
    /**
     * There are seven badges for the seven tiles after the first, so BADGES[i - 1] belongs to
     * TILES[i]; for example, a stored 5 hides price_night_clock_four.
     */
    private static final int[] BADGES = {R.id.price_night_clock_digital, R.id.price_night_clock_one,
            R.id.price_night_clock_two, R.id.price_night_clock_three, R.id.price_night_clock_four,
            R.id.price_night_clock_five, R.id.price_night_clock_six};

    private MainActivity activity;
    private Fragment screen;

    /**
     * The same file and keys that the app reads; writes made before open() set the screen's
     * starting state.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("alarm_clock_settings", Context.MODE_PRIVATE);
    }

    private void open() {
        screen = ThemeNightClockFragment.newInstance();
        activity.showFragment(screen);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int stored() {
        // Nothing saved reads as 0, which is also the free first style.
        return prefs().getInt("position_nl_type", 0);
    }

    private ShowRewardVideoDialogFragment videoDialog() {
        // A null result means no video dialog is attached, which is how tests see that a save
        // skipped it or that the dialog went away.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof ShowRewardVideoDialogFragment) {
                return (ShowRewardVideoDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * Presses a button on the dialog fragment's AlertDialog; if no video dialog is attached,
     * videoDialog() returns null and this throws.
     */
    private void answerVideoDialog(int which) {
        ((AlertDialog) videoDialog().getDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void deliverReward() {
        // In the stub a reward reaches the listener only if show() was called since the last
        // reward, so this checks whether a video was actually asked for.
        RewardedVideoAd.getInstance(activity).deliverReward();
        ShadowLooper.idleMainLooper();
    }

    /** The one tile framed green; the others plainly framed. */
    private void assertFramed(int chosen) {
        // Compares each tile's background resource id: the chosen index must use borders_green and
        // every other tile must use borders.
        for (int i = 0; i < TILES.length; i++) {
            assertEquals(i == chosen ? R.drawable.borders_green : R.drawable.borders,
                    shadowOf(activity.findViewById(TILES[i]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void choosingAPaidStyleAndWatchingTheVideoSavesIt() {
        activity = Robolectric.setupActivity(MainActivity.class);
        open();

        // Opening sets the title and the up arrow and logs a window_open event naming the
        // fragment, which is read back as the last entry in the analytics stub's list.
        assertEquals(activity.getString(R.string.night_clock_style), activity.getTitle().toString());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        assertEquals("window_open", events.get(events.size() - 1).first);
        assertEquals("ThemeNightClockFragment", events.get(events.size() - 1).second.getString("window"));
        assertFramed(0);
        // Without the pro flag, every paid badge shows.
        for (int badge : BADGES) {
            assertEquals(View.VISIBLE, activity.findViewById(badge).getVisibility());
        }

        click(R.id.nl_clock_analog_two_style);
        assertFramed(3);
        click(R.id.fg_theme_save_button);
        // The positive answer alone stores nothing; index 3 is written only once the reward
        // arrives.
        answerVideoDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored());
        deliverReward();
        assertEquals(3, stored());
    }

    @Test
    public void theFirstStyleIsSavedAtOnce() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // commit() writes at once, so the value is in place when the fragment reads it.
        prefs().edit().putInt("position_nl_type", 5).commit();
        open();
        assertFramed(5);
        // The badge of the style already stored is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.price_night_clock_four).getVisibility());

        click(R.id.nl_clock_digital_style);
        assertFramed(0);
        click(R.id.fg_theme_save_button);
        // The free style needs no dialog and is stored as 0 straight away.
        assertNull(videoDialog());
        assertEquals(0, stored());
    }

    @Test
    public void aPaidStyleIsSavedOnlyWhenTheRewardArrives() {
        activity = Robolectric.setupActivity(MainActivity.class);
        open();
        click(R.id.nl_clock_digital_style_second);
        click(R.id.fg_theme_save_button);
        // Save on a paid style stores nothing yet and opens the dialog.
        assertEquals(0, stored());

        // The negative answer removes the dialog and asks for no video, so the later reward
        // changes nothing.
        answerVideoDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(videoDialog());
        deliverReward();
        assertEquals(0, stored());

        // A second Save reopens the dialog; this time the positive answer and the reward store
        // index 1.
        click(R.id.fg_theme_save_button);
        answerVideoDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored());
        deliverReward();
        assertEquals(1, stored());
    }

    @Test
    public void aProUserSavesAnyStyleAtOnceAndSeesNoBadges() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // With pro_version true, every badge is hidden and any style is saved directly.
        prefs().edit().putBoolean("pro_version", true).commit();
        open();
        for (int badge : BADGES) {
            assertEquals(View.GONE, activity.findViewById(badge).getVisibility());
        }

        click(R.id.nl_clock_analog_six_style);
        click(R.id.fg_theme_save_button);
        assertNull(videoDialog());
        // Analog six is index 7.
        assertEquals(7, stored());
    }
}
