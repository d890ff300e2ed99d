/*
 * A time picker dialog that works in minutes since midnight. newInstance stores the time in the
 * arguments, initView splits it into hour and minute, and OK recombines it and delivers it to the
 * target fragment's onActivityResult under EXTRA_ALARM_TIME. The picker's look comes from a
 * ContextThemeWrapper chosen by API level and the app theme index, and on show the window
 * background and button colours are applied. Callers must set a target fragment, or OK delivers
 * nothing.
 */
package original.alarm.clock.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;

import original.alarm.clock.R;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.utils.SharedPreferencesFile;

public class TimePickerDialogFragment extends DialogFragment implements ConstantsStyle {

    /**
     * The key the target fragment reads from the result intent; it has the same text as the
     * argument key below.
     */
    public static final String EXTRA_ALARM_TIME = "alarm_time";
    private static final String ARGS_ALARM_TIME = "alarm_time";

    private AlertDialog dialog;
    private TimePicker mTimePicker;
    /**
     * Minutes since midnight; for example, 450 means 07:30.
     */
    private long AlarmTime;

    private View mRootView;

    private int numberTheme;

    public static TimePickerDialogFragment newInstance(long alarmTime) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_ALARM_TIME, alarmTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        initView();

        dialog = new AlertDialog.Builder(getActivity())
                .setView(mRootView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK sends a result; the Cancel button has a null listener and just
                        // closes.
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        setStyle();
        return dialog;

    }

    private void initView() {
        numberTheme = SharedPreferencesFile.getNumberThemeApp();

        Context contextThemeWrapper;

        // On API 21 and below, the first API-21 style is always used regardless of theme; newer
        // versions pick the style by theme index.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES_TIME_PICKER_API_21[0]);
        } else {

            contextThemeWrapper = new ContextThemeWrapper(getActivity(), STYLES_TIME_PICKER[numberTheme]);
        }

        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_time_picker, null);

        mTimePicker = (TimePicker) mRootView.findViewById(R.id.dialog_time_picker);
        // Follows the device's 12/24-hour setting.
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        // Without arguments, the picker keeps its default time.
        if (getArguments() != null) {
            AlarmTime = getArguments().getLong(ARGS_ALARM_TIME);

            // The cast applies to AlarmTime before the division; for example, 450 gives hour
            // 450/60 = 7 and minute 450%60 = 30.
            mTimePicker.setCurrentHour((int) AlarmTime / 60);
            mTimePicker.setCurrentMinute((int) AlarmTime % 60);
        }
    }

    /**
     * Finds the hour, minute and AM/PM spinners by their framework id names, then recolours each
     * one.
     */
    private void setTimepickerTextColour(TimePicker time_picker, Context context) {
        Resources system = Resources.getSystem();
        int hour_numberpicker_id = system.getIdentifier("hour", "id", "android");
        int minute_numberpicker_id = system.getIdentifier("minute", "id", "android");
        int ampm_numberpicker_id = system.getIdentifier("amPm", "id", "android");
        NumberPicker hour_numberpicker = (NumberPicker) time_picker.findViewById(hour_numberpicker_id);
        NumberPicker minute_numberpicker = (NumberPicker) time_picker.findViewById(minute_numberpicker_id);
        NumberPicker ampm_numberpicker = (NumberPicker) time_picker.findViewById(ampm_numberpicker_id);
        setNumberpickerTextColour(hour_numberpicker, context);
        setNumberpickerTextColour(minute_numberpicker, context);
        setNumberpickerTextColour(ampm_numberpicker, context);
    }

    private void setNumberpickerTextColour(NumberPicker number_picker, Context context) {
        // For each child, this sets the private wheel paint of the NumberPicker through reflection
        // and also colours the child as an EditText. Reflection failures are logged as warnings
        // and the loop continues.
        final int count = number_picker.getChildCount();
        final int color = ContextCompat.getColor(context, COLOR_TIME_PICKER_TEXT[numberTheme]);
        for (int i = 0; i < count; i++) {
            View child = number_picker.getChildAt(i);
            try {
                Field wheelpaint_field = number_picker.getClass().getDeclaredField("mSelectorWheelPaint");
                wheelpaint_field.setAccessible(true);
                ((Paint) wheelpaint_field.get(number_picker)).setColor(color);
                ((EditText) child).setTextColor(color);
                number_picker.invalidate();
            } catch (NoSuchFieldException e) {
                Log.w("NumberPickerTextColor", e);
            } catch (IllegalAccessException e) {
                Log.w("tNumberPickerTextColor", e);
            } catch (IllegalArgumentException e) {
                Log.w("NumberPickerTextColor", e);
            }
        }
    }

    private void sendResult(int resultCode) {
        // Without a target fragment, nothing is sent and the chosen time is discarded.
        if (getTargetFragment() == null) {
            return;
        }

        Intent i = new Intent();

        // Recombines hour and minute into minutes since midnight; for example, 7 and 30 give 450.
        AlarmTime = mTimePicker.getCurrentHour() * 60 + mTimePicker.getCurrentMinute();

        i.putExtra(EXTRA_ALARM_TIME, AlarmTime);

        // Calls the target directly, using the request code the caller registered with
        // setTargetFragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }

    private void setStyle() {
        // Both buttons get the theme's button text colour once shown, when getButton returns them.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getWindow().setBackgroundDrawableResource(COLOR_DIALOG_TIME_BG[numberTheme]);
                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_TIME_TEXT_BUTTON[numberTheme]));
                positiveButton.invalidate();
                Button negativeButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(getActivity(), COLOR_DIALOG_TIME_TEXT_BUTTON[numberTheme]));
                negativeButton.invalidate();
            }
        });
    }
}
