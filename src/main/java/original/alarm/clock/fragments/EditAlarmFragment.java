/*
 * Edits one alarm passed in the arguments and saves it to the database and the alarm schedule.
 * onCreateView inflates the themed layout, and initView fills in the time, title and repeat days
 * from the alarm and wires the clicks. Tapping the time opens a picker whose result returns
 * through onActivityResult. Ringtone and advanced settings first copy the screen into the alarm
 * with readScreen and then hand that same object to the next screen, so unsaved edits travel with
 * it. Save copies the screen, switches the alarm on, stores it and schedules it through
 * AlarmService.
 */
package original.alarm.clock.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.services.AlarmService;
import original.alarm.clock.utils.DaysOfWeekUtill;

/**
 * The editor of one alarm: its time, repeat days and title. Save switches the alarm on, stores it
 * and schedules it.
 */
public class EditAlarmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult recognise the time picker's result.
     */
    private static final int REQUEST_TIME = 0;
    private static final String DIALOG_TIME = "time_picker_dialog";

    private View mRootView;
    private TextView mTimeTextView;
    private EditText mTitleEditText;
    /**
     * The alarm being edited. It is taken from the arguments and changed in place until saved.
     */
    private AlarmTab mAlarm;

    public static Fragment newInstance(AlarmTab alarm) {
        Fragment fragment = new EditAlarmFragment();
        Bundle bundle = new Bundle();
        // Stored under the key "alarm", the same key initView reads back.
        bundle.putParcelable("alarm", alarm);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // numberTheme was set in BaseFragment.onCreate, which runs before onCreateView.
        Context contextThemeWrapper = new ContextThemeWrapper(mActivity, STYLES[numberTheme]);
        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_edit_alarm, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        // mAlarm must be set before showTime and the calls below, which all read it.
        mAlarm = getArguments().getParcelable("alarm");
        mTimeTextView = mRootView.findViewById(R.id.edit_alarm_time);
        mTitleEditText = mRootView.findViewById(R.id.edit_alarm_title);
        showTime();
        mTitleEditText.setText(mAlarm.getTitle());
        // The stored weekday value is split into days and their check boxes are ticked; addWeekDay
        // in readScreen turns the boxes back into a value.
        DaysOfWeekUtill.updateWeekDay(mRootView, DaysOfWeekUtill.splitDaysOfWeek(mAlarm.getWeekDay()));
        mTimeTextView.setOnClickListener(this);
        mRootView.findViewById(R.id.edit_alarm_ringtone_linear).setOnClickListener(this);
        mRootView.findViewById(R.id.edit_alarm_save_button).setOnClickListener(this);
        mRootView.findViewById(R.id.edit_alarm_advanced_linear).setOnClickListener(this);
        mActivity.setTitle(R.string.title_window_edit_alarm);
        mActivity.visibleBackButton(false);
        setStyle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_alarm_time:
                TimePickerDialogFragment timePicker = TimePickerDialogFragment.newInstance(mAlarm.getTime());
                // Making this fragment the target sends the picker's result to onActivityResult
                // under REQUEST_TIME.
                timePicker.setTargetFragment(this, REQUEST_TIME);
                timePicker.show(getFragmentManager(), DIALOG_TIME);
                break;
            case R.id.edit_alarm_ringtone_linear:
                // Screen values go into the alarm before the screen changes, so the next screen
                // gets the edited title and days.
                readScreen();
                mActivity.showFragment(RingtoneSettingsFragment.newInstance(mAlarm));
                break;
            case R.id.edit_alarm_save_button:
                saveAlarm();
                break;
            case R.id.edit_alarm_advanced_linear:
                readScreen();
                mActivity.showFragment(AdvancedSettingsFragment.newInstance(mAlarm));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted picker result changes the time, and a missing extra keeps the current
        // time.
        if (requestCode == REQUEST_TIME && resultCode == Activity.RESULT_OK) {
            mAlarm.setTime(data.getLongExtra(TimePickerDialogFragment.EXTRA_ALARM_TIME, mAlarm.getTime()));
            showTime();
        }
    }

    /**
     * Writes the title and the repeat days on screen into the alarm.
     */
    private void readScreen() {
        mAlarm.setTitle(mTitleEditText.getText().toString());
        mAlarm.setWeekDay(DaysOfWeekUtill.addWeekDay(mRootView));
    }

    private void saveAlarm() {
        // readScreen runs first, so the stored row carries the title and days shown on screen.
        readScreen();
        // Saving always switches the alarm on, even if it was off.
        mAlarm.setSwitch(true);
        try {
            // A new alarm (id 0) gets its row and id here; a stored one is updated.
            HelperFactory.getHelper().getAlarmDAO().createOrUpdate(mAlarm);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            // If storing fails, the method returns before scheduling, so the alarm is not
            // scheduled.
            return;
        }
        // Scheduling is reached only after a successful store.
        AlarmService.setServiceAlarm(mActivity, mAlarm, true);
    }

    /**
     * The time as hour and two-digit minute, for example 450 gives "7:30".
     */
    private void showTime() {
        // The time is treated as a count of minutes: hours are time / 60 and minutes time % 60,
        // with a leading zero below 10, so 425 shows 7:05.
        long minutes = mAlarm.getTime() % 60;
        mTimeTextView.setText(mAlarm.getTime() / 60 + ":" + (minutes < 10 ? "0" + minutes : minutes));
    }

    private void setStyle() {
        int colorTextTitle = ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]);
        int colorTextValue = ContextCompat.getColor(mActivity, COLOR_TEXT_VALUE[numberTheme]);
        mRootView.setBackgroundColor(ContextCompat.getColor(mActivity, COLOR_BACKGROUND[numberTheme]));
        mTimeTextView.setTextColor(colorTextTitle);
        mTitleEditText.setTextColor(colorTextTitle);
        mTitleEditText.setHintTextColor(colorTextValue);
        ((TextView) mRootView.findViewById(R.id.edit_alarm_repeat)).setTextColor(colorTextValue);
        ((TextView) mRootView.findViewById(R.id.edit_alarm_ringtone)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.edit_alarm_advanced)).setTextColor(colorTextTitle);
        // Every weekday check box takes the title colour.
        for (int id : DaysOfWeekUtill.CHECK_BOXES) {
            ((CheckBox) mRootView.findViewById(id)).setTextColor(colorTextTitle);
        }
        TextView saveButton = mRootView.findViewById(R.id.edit_alarm_save_button);
        saveButton.setTextColor(colorTextTitle);
        // The save button gets title-coloured text on the theme's button colour.
        saveButton.setBackgroundColor(ContextCompat.getColor(mActivity, COLOR_BUTTON[numberTheme]));
    }
}
