/*
 * Converts between the seven weekday check boxes, a ';'-separated string of day indices stored
 * with each alarm, and the next Calendar moment at which an alarm should fire. Index i means the
 * same day in DAYS_OF_WEEK and CHECK_BOXES, from Monday at 0 to Sunday at 6, so both arrays must
 * keep the same order. addWeekDay writes the string, splitDaysOfWeek reads it back, updateWeekDay
 * restores the boxes, and findDayOfAlarm picks the firing time, optionally showing a toast with
 * the time left.
 */
package original.alarm.clock.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;

public class DaysOfWeekUtill {

    public final static int[] DAYS_OF_WEEK = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    public final static int[] CHECK_BOXES = new int[]{R.id.check_box_mon, R.id.check_box_tue, R.id.check_box_wed, R.id.check_box_thu, R.id.check_box_fri, R.id.check_box_sat, R.id.check_box_sun};

    /**
     * Indices are appended in box order, so checking Monday, Wednesday and Sunday gives "0;2;6";
     * with nothing checked the result is an empty string.
     */
    public static String addWeekDay(View view) {       // адаптирует в дни недели для сохранения в базу в виде строки чисел с ";"
        String daysOfWeek = "";
        boolean firstStep = true;
        for (int i = 0; i < CHECK_BOXES.length; i++) {
            CheckBox checkBox = (CheckBox) view.findViewById(CHECK_BOXES[i]);
            if (checkBox.isChecked()) {
                if (firstStep) {
                    daysOfWeek += ("" + i);
                    firstStep = false;
                } else {
                    daysOfWeek += (";" + i);
                }
            }
        }
        return daysOfWeek;
    }

    public static String[] splitDaysOfWeek (String daysOfWeek) {  // адаптирует строку из базы данных в массив индексов дней недели
        // An empty string splits into a single empty element, which is turned into null, meaning
        // no repeat days.
        String[] splDaysOfWeek = daysOfWeek.split(";");
        return splDaysOfWeek[0].equals("")? null:splDaysOfWeek; //returning null if not selected
    }

    public static void updateWeekDay(View view, String[] daysOfWeek) {
        // Only sets boxes to checked, so boxes for unlisted days keep their current state; a
        // non-numeric or out-of-range index throws.
        if (daysOfWeek != null) {
            for (String day : daysOfWeek) {
                ((CheckBox) view.findViewById(CHECK_BOXES[Integer.parseInt(day)])).setChecked(true);
            }
        }
    }


    /**
     * Starts from now at the alarm's hour and minute with seconds zeroed; milliseconds keep their
     * current value.
     */
    public static Calendar findDayOfAlarm(Context context, AlarmTab alarm, boolean amendSwitch) {

        Calendar currentDate = Calendar.getInstance();
        Calendar alarmDate = Calendar.getInstance();
        alarmDate.setFirstDayOfWeek(Calendar.MONDAY);
        String[] daysOfWeek = DaysOfWeekUtill.splitDaysOfWeek(alarm.getWeekDay());
        alarmDate.set(Calendar.HOUR_OF_DAY, (int) alarm.getTime() / 60);
        alarmDate.set(Calendar.MINUTE, (int) alarm.getTime() % 60);
        alarmDate.set(Calendar.SECOND, 0);

        if (daysOfWeek != null) {
            // Returns the first listed day whose time in this Monday-based week has not yet
            // passed, relying on the ascending order that addWeekDay produces. For example, on
            // Wednesday at 9:00 with "0;2;4" and an 8:00 alarm, Monday and Wednesday have passed,
            // so Friday at 8:00 is chosen.
            for (String day : daysOfWeek) {
                alarmDate.set(Calendar.DAY_OF_WEEK, DAYS_OF_WEEK[Integer.parseInt(day)]);
                if (!alarmDate.before(currentDate)){
                    if (amendSwitch)
                        Toast.makeText(context, showTimeToAlarm(alarmDate.getTimeInMillis() - currentDate.getTimeInMillis() ), Toast.LENGTH_SHORT).show();
                    return alarmDate;
                }
            }
            // Every selected day has passed this week, so the first selected day is taken one week
            // later; adding one DAY_OF_WEEK_IN_MONTH adds seven days, so a past Monday 8:00
            // becomes next Monday 8:00.
            alarmDate.set(Calendar.DAY_OF_WEEK, DAYS_OF_WEEK[Integer.parseInt(daysOfWeek[0])]); /// первый выбранный день на следующей неделе
            alarmDate.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
            if (amendSwitch)
                Toast.makeText(context, showTimeToAlarm(alarmDate.getTimeInMillis() - currentDate.getTimeInMillis() ), Toast.LENGTH_SHORT).show();
            return alarmDate;

        } else {
            // Without repeat days, a time already past today moves to tomorrow; for example, 7:00
            // set at 9:00 fires at 7:00 the next day. Otherwise the alarm stays today.
            if (alarmDate.before(currentDate)) {
                alarmDate.add(Calendar.DATE, 1);          /// не регулярный + прошедшее время - переносим на следующий день
            } else {
                alarmDate.set(Calendar.DAY_OF_WEEK, currentDate.get(Calendar.DAY_OF_WEEK));
            }
            if (amendSwitch)
                Toast.makeText(context, showTimeToAlarm(alarmDate.getTimeInMillis() - currentDate.getTimeInMillis() ), Toast.LENGTH_SHORT).show();
            return alarmDate;
        }
    }

    /**
     * Removes each whole unit in turn to get days, hours, minutes and seconds, and leaves out
     * leading zero units; for example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
     */
    private static String showTimeToAlarm(long milliseconds) {
        String message = "Будильник зазвонит через ";
        long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        long rest = milliseconds - 86400000L * days;
        long hours = TimeUnit.MILLISECONDS.toHours(rest);
        rest -= 3600000L * hours;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(rest);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(rest - 60000L * minutes);
        if (days > 0)
            message += String.format("%d д., %d ч., %d мин. и %d с.", days, hours, minutes, seconds);
        else if (hours > 0)
            message += String.format("%d ч., %d мин. и %d с.", hours, minutes, seconds);
        else if (minutes > 0)
            message += String.format("%d мин., %d с.", minutes, seconds);
                else
                     message += String.format("%d с.", seconds);

        return message;
    }



}
