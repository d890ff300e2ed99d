/*
 * Lets the user edit an alarm's increase-volume, padded-instep and countdown flags and pick its
 * tone. The alarm arrives as a parcelable argument, and the checkboxes start from its values but
 * are written back only on OK, which passes the alarm to a new EditAlarmFragment. Tapping the tone
 * row copies the alarm with the current checkbox states into mAlarmCopy and opens
 * RingtoneListFragment with that copy. This happens either directly or after a storage permission
 * request answered in onRequestPermissionsResult, so the copy must be set before the request goes
 * out.
 */
package original.alarm.clock.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;

/**
 * Фрагмент для настройки сигнала. Нарастание(увеличение) громкости.
 */
public class RingtoneSettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code matched in onRequestPermissionsResult to recognise this fragment's permission
     * request.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTENT = 6666;
    private View                mRootView;
    private CheckBox            increaseCheckBox;
    private CheckBox            paddedInstepCheckBox;
    private CheckBox            countdownCheckBox;
    private LinearLayout        increaseLinear;
    private TextView            mOkButton;
    private TextView            txtToneSelection;
    private AlarmTab            mAlarm;
    /**
     * Set on each tone-row tap and read later by onRequestPermissionsResult.
     */
    private AlarmTab            mAlarmCopy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a wrapper built from STYLES[numberTheme] gives the widgets the
        // selected theme before setStyle recolours them.
        Context contextThemeWrapper = new ContextThemeWrapper(mActivity, STYLES[numberTheme]);
        mRootView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_ringtone_settings, null);
        setHasOptionsMenu(true);
        initView();
        return mRootView;
    }

    /**
     * Инициализация UI.
     */
    private void initView() {
        // Requires an AlarmTab under the key "alarm", as both newInstance methods provide.
        mAlarm = getArguments().getParcelable("alarm");
        mOkButton = (TextView) mRootView.findViewById(R.id.ring_sett_ok_button);
        increaseLinear = (LinearLayout) mRootView.findViewById(R.id.ring_sett_increase_linear);
        increaseCheckBox = (CheckBox) mRootView.findViewById(R.id.ring_sett_increase_checkBox);
        paddedInstepCheckBox = (CheckBox) mRootView.findViewById(R.id.ring_sett_padded_instep_ringtone_checkBox);
        countdownCheckBox = (CheckBox) mRootView.findViewById(R.id.ring_sett_countdown_checkBox);
        txtToneSelection = (TextView) mRootView.findViewById(R.id.ring_sett_tone_selection);
        increaseCheckBox.setChecked(mAlarm.isIncrease());
        paddedInstepCheckBox.setChecked(mAlarm.isPaddedInstep());
        countdownCheckBox.setChecked(mAlarm.isCountdown());
        increaseLinear.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        LinearLayout alarmToneLayout = (LinearLayout) mRootView.findViewById(R.id.ring_sett_alarm_tone_linear_layout);
        alarmToneLayout.setOnClickListener(this);
        // Without a tone path the label keeps the text from the layout.
        if (mAlarm.getTonePatch() != null)
            txtToneSelection.setText(mAlarm.getToneName());
        setStyle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_sett_ok_button:
                // Checkbox states are written into the alarm only here; toggling them alone does
                // not change it.
                mAlarm.setIncrease(increaseCheckBox.isChecked());
                mAlarm.setPaddedInstep(paddedInstepCheckBox.isChecked());
                mAlarm.setCountdown(countdownCheckBox.isChecked());
                mActivity.showFragment(EditAlarmFragment.newInstance(mAlarm));
                break;
            case R.id.ring_sett_increase_linear:
                // Tapping anywhere on the row flips the checkbox, so the row and the box change
                // the same state.
                increaseCheckBox.setChecked(!increaseCheckBox.isChecked());
                break;
            case R.id.ring_sett_alarm_tone_linear_layout:
                // The copy carries the unsaved checkbox states into the tone list while mAlarm
                // itself stays unchanged.
                mAlarmCopy = mAlarm.cloneAlarm();
                mAlarmCopy.setIncrease(increaseCheckBox.isChecked());
                mAlarmCopy.setPaddedInstep(paddedInstepCheckBox.isChecked());
                mAlarmCopy.setCountdown(countdownCheckBox.isChecked());
                // On API 23 and above, the tone list opens right away only when
                // Settings.System.canWrite is true; otherwise storage permissions are requested
                // and the list opens from the result callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //проверка версии SDK не ниже 6
                    if (!Settings.System.canWrite(mActivity)) {
                        //проверка прав для контента
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_CONTENT);
                    } else {
                        mActivity.showFragment(RingtoneListFragment.newInstance(mAlarmCopy));
                    }
                } else {
                    mActivity.showFragment(RingtoneListFragment.newInstance(mAlarmCopy));
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result, for write storage, decides; a cancelled request gives empty
        // arrays, and the list is then not shown.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTENT:
                //если запрос отменен, массивы результатов пусты
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    //разрешения предоставленны
                    Log.e("Permission", "Granted");
                    mActivity.showFragment(RingtoneListFragment.newInstance(mAlarmCopy));
                } else {
                    Log.e("Permission", "Denied");
                }
        }
    }

    /**
     * Добавлеяем цветовыые темы на экран.
     */
    private void setStyle() {
        // Colours come from theme arrays indexed by numberTheme, as in onCreateView.
        int colorTextTitle = ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]);
        int colorTextValue = ContextCompat.getColor(mActivity, COLOR_TEXT_VALUE[numberTheme]);
        int colorDelimiter = ContextCompat.getColor(mActivity, COLOR_DELIMITER[numberTheme]);

        mRootView.setBackgroundColor(ContextCompat.getColor(mActivity, COLOR_BACKGROUND[numberTheme]));
        ((TextView) mRootView.findViewById(R.id.ring_sett_increase)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.ring_sett_label_tone)).setTextColor(colorTextTitle);
        txtToneSelection.setTextColor(colorTextValue);
        mRootView.findViewById(R.id.item_alarm_delimiter_1).setBackgroundColor(colorDelimiter);
        mOkButton.setTextColor(colorTextTitle);
        mOkButton.setBackgroundColor(ContextCompat.getColor(mActivity, COLOR_BUTTON[numberTheme]));
    }

    /**
     * Packs the alarm under "alarm", the key initView reads.
     */
    public static RingtoneSettingsFragment newInstance(AlarmTab alarm) {
        RingtoneSettingsFragment fragment = new RingtoneSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("alarm", alarm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle is used as given, so it must already hold an AlarmTab under "alarm".
     */
    public static RingtoneSettingsFragment newInstance(Bundle args) {
        RingtoneSettingsFragment fragment = new RingtoneSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
