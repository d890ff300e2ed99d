/*
 * Starts MainActivity as the launcher would and checks its first screen: an edit screen for a new
 * alarm, showing the time 0:00, under that screen's title.
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.fragments.EditAlarmFragment;

/**
 * Starts the app as the launcher does and shows its first screen: the editor of a new alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheEditorOfANewAlarm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment transaction is posted, so the looper must idle before the container holds
        // the edit screen.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof EditAlarmFragment);
        // A new alarm has time 0, which the screen shows as "0:00".
        assertEquals("0:00", ((TextView) activity.findViewById(R.id.edit_alarm_time)).getText().toString());
        assertEquals(activity.getString(R.string.title_window_edit_alarm), activity.getTitle().toString());
    }
}
