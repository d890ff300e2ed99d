/*
 * Checks how an alarm's weekdays are kept as semicolon-separated day indexes, how the edit screen
 * turns them into ticked boxes and back, and how findDayOfAlarm picks the next time to fire. Index
 * i names the box CHECK_BOXES[i] and the Calendar day DAYS_OF_WEEK[i]. Alarm times are minutes
 * past midnight, so 23 * 60 + 59 is 23:59. The same index string and time always lead to the same
 * day and the same ticked boxes.
 */
package original.alarm.clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.fragments.EditAlarmFragment;
import original.alarm.clock.utils.DaysOfWeekUtill;

/**
 * The weekday rules, in Robolectric's default locale, whose week starts on Sunday.
 */
@RunWith(RobolectricTestRunner.class)
public class DaysOfWeekUtillTest {

    /**
     * The latest a repeating alarm may fire: 604,800,000 ms. The 1000L turns the product into a
     * long.
     */
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    /**
     * Builds an unsaved alarm with only the two fields these tests read: its time and its weekday
     * string.
     */
    private static AlarmTab alarm(long time, String weekDay) {
        AlarmTab alarm = new AlarmTab();
        alarm.setTime(time);
        alarm.setWeekDay(weekDay);
        return alarm;
    }

    @Test
    public void storedDaysSplitAndTickTheEditorBoxes() {
        // An empty day string gives null, not an empty array, so callers must check for null
        // before they loop.
        assertNull(DaysOfWeekUtill.splitDaysOfWeek(""));
        assertArrayEquals(new String[]{"0", "2", "6"}, DaysOfWeekUtill.splitDaysOfWeek("0;2;6"));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The stored days "1;5" must tick boxes 1 and 5 and no others. Idling the looper runs the
        // fragment transaction, so the boxes exist before they are read.
        activity.showFragment(EditAlarmFragment.newInstance(alarm(450, "1;5")));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 7; i++) {
            boolean ticked = ((CheckBox) activity.findViewById(DaysOfWeekUtill.CHECK_BOXES[i])).isChecked();
            assertEquals("box " + i, i == 1 || i == 5, ticked);
        }
        // addWeekDay reads the boxes back from the view tree and joins the ticked indexes with
        // ";", which must give back the stored string.
        assertEquals("1;5", DaysOfWeekUtill.addWeekDay(activity.findViewById(R.id.fragment_container)));
    }

    @Test
    public void oneTimeAlarmFiresTodayOrElseTomorrow() {
        Calendar now = Calendar.getInstance();
        // An empty weekday string makes a one-time alarm. At 23:59 it is still ahead today, so it
        // stays on today.
        Calendar late = DaysOfWeekUtill.findDayOfAlarm(RuntimeEnvironment.getApplication(), alarm(23 * 60 + 59, ""), false);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), late.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, late.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, late.get(Calendar.MINUTE));

        // Midnight has already passed, so the one-time alarm moves to tomorrow. now is moved one
        // day ahead before the day of the year is compared.
        Calendar midnight = DaysOfWeekUtill.findDayOfAlarm(RuntimeEnvironment.getApplication(), alarm(0, ""), false);
        now.add(Calendar.DATE, 1);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), midnight.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void repeatingAlarmFiresOnItsNextDayWithinAWeek() {
        // Each single day, set at noon, must fire on that weekday at 12:00, no earlier than the
        // moment before the call (with one second of slack) and within a week.
        for (int day = 0; day < 7; day++) {
            long now = System.currentTimeMillis();
            Calendar fire = DaysOfWeekUtill.findDayOfAlarm(RuntimeEnvironment.getApplication(),
                    alarm(12 * 60, String.valueOf(day)), false);
            assertEquals(DaysOfWeekUtill.DAYS_OF_WEEK[day], fire.get(Calendar.DAY_OF_WEEK));
            assertEquals(12, fire.get(Calendar.HOUR_OF_DAY));
            assertFalse(fire.getTimeInMillis() < now - 1000);
            assertTrue(fire.getTimeInMillis() <= now + WEEK);
        }
        // Of several days the earliest ahead wins: every day at 23:59 is today.
        Calendar today = DaysOfWeekUtill.findDayOfAlarm(RuntimeEnvironment.getApplication(),
                alarm(23 * 60 + 59, "0;1;2;3;4;5;6"), false);
        // With every day chosen, the earliest time ahead wins. That is today, because 23:59 has
        // not passed.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), today.get(Calendar.DAY_OF_YEAR));
        // Monday and Sunday are stored Monday first; from Tuesday to Saturday the coming Sunday is
        // the earliest, though the locale's week begins on Sunday.
        Calendar now = Calendar.getInstance();
        // Works out the expected time by itself: start at today's noon and step one day at a time
        // until the time is not past and the day is Monday or Sunday. On a Wednesday it steps
        // Thursday, Friday, Saturday and stops on Sunday.
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, 12);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        while (next.before(now) || (next.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
                && next.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
            next.add(Calendar.DATE, 1);
        }
        Calendar monSun = DaysOfWeekUtill.findDayOfAlarm(RuntimeEnvironment.getApplication(), alarm(12 * 60, "0;6"), false);
        // Compared to the minute, because milliseconds are never cleared in next and may differ
        // from the result.
        assertEquals(next.getTimeInMillis() / 60000, monSun.getTimeInMillis() / 60000);
    }
}
