/*
 * Lets the user edit the advanced options of one alarm and then hands the alarm back to the alarm
 * editor. The alarm arrives as a parcelable under the "alarm" argument. onCreateView inflates a
 * themed layout, and initView copies the alarm's values into switches, a volume seek bar and text
 * rows. A row click either toggles a switch or opens a choice dialog. The dialog's callback
 * updates a buffered position field or, for card color, sleep time and increase time, writes
 * straight into the alarm. onBackPressed copies the buffered values into the alarm and opens
 * EditAlarmFragment with it, while a MediaPlayer previews the tone as the volume bar is dragged
 * until onDestroy releases it and restores the alarm stream volume.
 */
package original.alarm.clock.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.dialogs.ChoiceNumberSnoozesDialogFragment;
import original.alarm.clock.dialogs.ChoicePlayingTimeDialogFragment;
import original.alarm.clock.dialogs.ChoiceReductionSnoozeTimeDialogFragment;
import original.alarm.clock.dialogs.ChoiceSnoozeTimeDialogFragment;
import original.alarm.clock.dialogs.ColorDialogFragment;
import original.alarm.clock.dialogs.IncreaseTimeDialogFragment;
import original.alarm.clock.dialogs.TimeSleepDialogFragment;
import original.alarm.clock.utils.AnalyticsUtils;
import original.alarm.clock.utils.SharedPreferencesFile;

/**
 * Serves as the click listener for every row and holds the edits that are not yet written to the
 * alarm; those edits are committed only in onBackPressed.
 */
public class AdvancedSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Language code compared with the current locale in setStyle; for this language the
     * increasing-volume description stays hidden.
     */
    private static final String LOCALE_RU = "ru";
    private static final int[] SELECTED_SNOOZE_TIME = new int[]{R.string.snooze_time_1, R.string.snooze_time_2, R
            .string.snooze_time_3, R.string.snooze_time_4, R.string.snooze_time_5, R.string.snooze_time_6, R.string
            .snooze_time_7, R.string.snooze_time_8, R.string.snooze_time_9};
    /**
     * Labels for the reduction-of-snooze-time row, indexed by the stored position, so valid
     * positions are 0 to 10; index 0 is the "nothing" label.
     */
    private static final int[] SELECTED_REDUCTION_SNOOZE_TIME = new int[]{R.string.reduction_snooze_time_nothing, R.string
            .reduction_snooze_time_2, R.string.reduction_snooze_time_3, R.string.reduction_snooze_time_4, R.string
            .reduction_snooze_time_5, R.string.reduction_snooze_time_6, R.string.reduction_snooze_time_7, R.string
            .reduction_snooze_time_8, R.string.reduction_snooze_time_9, R.string.reduction_snooze_time_10, R.string
            .reduction_snooze_time_11};
    /**
     * Labels for the playing-time row, indexed by the auto-snooze position 0 to 7; position 0 is
     * the off label and positions 1 to 7 reuse the first seven snooze-time strings.
     */
    private static final int[] SELECTED_PLAYING_TIME = new int[]{R.string.playing_time_off, R.string.snooze_time_1, R
            .string.snooze_time_2, R.string.snooze_time_3, R.string.snooze_time_4, R.string.snooze_time_5, R.string
            .snooze_time_6, R.string.snooze_time_7};
    /**
     * Labels for the sleep-time row, indexed by the alarm's sleep-time position 0 to 7.
     */
    private static final int[] TIME_SLEEP_VALUE = new int[]{R.string.title_time_sleep_rb_1, R.string.title_time_sleep_rb_2,
            R.string.title_time_sleep_rb_3, R.string.title_time_sleep_rb_4, R.string.title_time_sleep_rb_5, R.string
            .title_time_sleep_rb_6, R.string.title_time_sleep_rb_7, R.string.title_time_sleep_rb_8
    };

    private View mRootView;
    private AudioManager mAudioManager;
    /**
     * Preview player for the alarm tone; releaseMP releases it and sets it to null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The handler and runnable stop the preview a fixed delay after a drag starts; onDestroy
     * clears pending callbacks.
     */
    private Handler mHandlerPlayback;
    private Runnable mRunnablePlayback;
    private SwitchCompat mIncrease;
    private CheckBox mCountdownCheckBox;
    private SwitchCompat mDeleteSwitch;
    private LinearLayout mIncreaseLinear;
    private TextView mTimeSleep;
    private TextView mIncreaseTime;
    private ImageView mCurrentColor;

    private AlarmTab mAlarm;
    /**
     * Theme index read in onCreateView; it indexes the style array and every theme color array, so
     * it must be set before initView and setStyle run.
     */
    private int numberTheme;

    private TextView mSnoozeTimeTextView;
    private LinearLayout mSnoozeTimeLayout;
    /**
     * Buffered edits: each position starts from the alarm and changes in a dialog callback, but
     * reaches mAlarm only in onBackPressed.
     */
    private int mSnoozeTimePosition;

    private LinearLayout mReductionSnoozeTimeLayout;
    private int mReductionSnoozeTimePosition;
    private TextView mReductionSnoozeTimeTextView;

    private SeekBar mVolumeControlSeekBar;
    /**
     * Alarm stream volume read before any change here; the seek bar changes the system volume
     * live, so releaseMP puts this level back.
     */
    private int mCurValueVolume;

    private SwitchCompat mHideSnoozeButtonSwitch;

    private int mPositionAutoSnooze;
    private LinearLayout mPlayingTimeLayout;
    private TextView mPlayingTimeTextView;

    private TextView mNumberSnoozesTextView;
    private LinearLayout mNumberSnoozesLayout;
    private int mPositionNumberSnoozes;

    /**
     * References to the dialog opened last; each click builds a new dialog and replaces the stored
     * one.
     */
    private ChoicePlayingTimeDialogFragment playingTimeDialog;
    private ChoiceSnoozeTimeDialogFragment snoozeTimeDialog;
    private ChoiceReductionSnoozeTimeDialogFragment reductionSnoozeTimeDialogFragment;
    private ChoiceNumberSnoozesDialogFragment numberSnoozesDialog;

    /**
     * Wraps the alarm in a new bundle under the "alarm" key that initView reads; the bundle has no
     * "from" entry, so onStart passes null as the source.
     */
    public static Fragment newInstance(AlarmTab alarm) {
        Fragment fragment = new AdvancedSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm", alarm);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the caller's bundle as is; it must hold a parcelable AlarmTab under "alarm", because
     * initView dereferences the alarm right away.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new AdvancedSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        // Inflates through a ContextThemeWrapper built from the chosen style, so the layout takes
        // that theme rather than the activity's own.
        Context contextThemeWrapper = new ContextThemeWrapper(mActivity, STYLES[numberTheme]);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        mRootView = localInflater.inflate(R.layout.fragment_advanced_settings, null);
        
        setHasOptionsMenu(true);
        // initView needs mRootView and numberTheme already set, since it looks up views and ends
        // by calling setStyle.
        initView();

        return mRootView;
    }

    private void initView() {
        // Keeps the alarm object itself, so the color, sleep-time and increase-time callbacks
        // change this same instance that onBackPressed passes on.
        mAlarm = getArguments().getParcelable("alarm");
        mIncreaseLinear = mRootView.findViewById(R.id.advanced_sett_increase_linear);
        mIncrease = mRootView.findViewById(R.id.advanced_sett_increase_switch);
        mCountdownCheckBox = mRootView.findViewById(R.id.advanced_sett_countdown_checkBox);
        mSnoozeTimeLayout = mRootView.findViewById(R.id.advanced_sett_snooze_time_linear);
        mSnoozeTimeTextView = mRootView.findViewById(R.id.advanced_sett_snooze_time_text);
        mReductionSnoozeTimeLayout = mRootView.findViewById(R.id.advanced_sett_reduction_snooze_time_linear);
        mReductionSnoozeTimeTextView = mRootView.findViewById(R.id.advanced_sett_reduction_snooze_time_text);
        mVolumeControlSeekBar = mRootView.findViewById(R.id.advanced_sett_volume_control);
        mHideSnoozeButtonSwitch = mRootView.findViewById(R.id.advanced_sett_hide_snooze_button_switch);
        mPlayingTimeLayout = mRootView.findViewById(R.id.advanced_sett_playing_time_linear);
        mPlayingTimeTextView = mRootView.findViewById(R.id.ringadvanced_sett_playing_time_text);
        mNumberSnoozesLayout = mRootView.findViewById(R.id.advanced_sett_number_snoozes_linear);
        mNumberSnoozesTextView = mRootView.findViewById(R.id.general_sg_number_snoozes_text);
        LinearLayout mColorLinear = mRootView.findViewById(R.id.advanced_sett_color_card_linear);
        mCurrentColor = mRootView.findViewById(R.id.advanced_sett_color_card_image);
        mTimeSleep = mRootView.findViewById(R.id.advanced_sett_time_sleep_value);
        mDeleteSwitch = mRootView.findViewById(R.id.edit_alarm_delete_switch);
        mIncreaseTime = mRootView.findViewById(R.id.dvanced_sett_increase_time_value);
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // The seek bar's range comes from the device's alarm stream maximum, and its start value
        // is the alarm's stored volume; the current stream volume is kept apart so it can be
        // restored.
        int maxValueVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int volume = mAlarm.getAlarmVolume();
        mCurValueVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);

        // The player is built once per view; if setting the data source fails, the exception is
        // only printed and the player is left without a source.
        mMediaPlayer = new MediaPlayer();
        mHandlerPlayback = new Handler();
        // Stops the preview only if it is still playing; a stopped player must be prepared again,
        // and the next drag does that through prepareAsync.
        mRunnablePlayback = () -> {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        };
        try {
            // A missing tone path or the "without sound" label both fall back to the device's
            // default alarm ringtone for the preview.
            if (mAlarm.getTonePatch() != null && !mAlarm.getTonePatch().equals(getString(R.string.ringtone_without_sound))) {
                mMediaPlayer.setDataSource(mActivity, Uri.parse(mAlarm.getTonePatch()));
            } else {
                mMediaPlayer.setDataSource(mActivity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
            // Plays on the alarm stream, the same stream the seek bar sets, so the preview is
            // heard at the level being chosen.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looping keeps the tone going until the delayed runnable stops it; playback starts in the
        // prepared callback because prepareAsync returns before the player is ready.
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnPreparedListener(mediaPlayer -> mediaPlayer.start());

        // Progress is set before the listener is attached, so loading the stored value does not
        // touch the system volume.
        mVolumeControlSeekBar.setMax(maxValueVolume);
        mVolumeControlSeekBar.setProgress(volume);
        mVolumeControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies each progress change to the device's alarm stream at once; flag 0 shows
                // no system volume UI, and the new level lasts until releaseMP restores the saved
                // one.
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A preview starts only when none is playing. A touch while the player is still
                // preparing calls prepareAsync again; the resulting exception is caught and
                // logged, and another stop callback is posted.
                if (!mMediaPlayer.isPlaying()) {
                    try {
                        mMediaPlayer.prepareAsync();
                    } catch (Exception ex) {
                        Log.e("AdvancedSettings", Log.getStackTraceString(ex));
                    }
                    // stop the preview playback after a few seconds
                    mHandlerPlayback.postDelayed(mRunnablePlayback, 3000);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The snooze position is formatted straight into the minutes label; for example, position
        // 5 fills the title string with 5 and the minutes word.
        mSnoozeTimePosition = mAlarm.getSnoozeTimePosition();
        mSnoozeTimeTextView.setText(getString(R.string.title_choice_snooze_min, mAlarm.getSnoozeTimePosition(), getString(R.string.choice_snooze_min)));


        // Position 0 shows the "nothing" label, position 3 shows the fourth entry.
        mReductionSnoozeTimePosition = mAlarm.getReductionSnoozeTime();
        mReductionSnoozeTimeTextView.setText(SELECTED_REDUCTION_SNOOZE_TIME[mReductionSnoozeTimePosition]);


        // The checked state is set before the listener is attached, so the listener does not run
        // here and setStyle gives the initial text color.
        mHideSnoozeButtonSwitch.setChecked(mAlarm.isHideSnoozeButton());
        // Recolors only the switch's own text on each change; the new value is read from the
        // switch in onBackPressed.
        mHideSnoozeButtonSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mHideSnoozeButtonSwitch.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]));
            } else {
                mHideSnoozeButtonSwitch.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE_OFF[numberTheme]));
            }
        });

        mIncrease.setChecked(mAlarm.isIncrease());
        mCountdownCheckBox.setChecked(mAlarm.isCountdown());

        // Each row below sends its clicks to onClick, which branches on the clicked view's id.
        mIncreaseLinear.setOnClickListener(this);
        mSnoozeTimeLayout.setOnClickListener(this);
        mReductionSnoozeTimeLayout.setOnClickListener(this);
        (mRootView.findViewById(R.id.advanced_sett_time_sleep)).setOnClickListener(this);
        (mRootView.findViewById(R.id.edit_alarm_delete_linear)).setOnClickListener(this);
        (mRootView.findViewById(R.id.advanced_sett_time_increase)).setOnClickListener(this);

        // For example, position 0 shows the off label and position 2 shows the second snooze-time
        // string.
        mPositionAutoSnooze = mAlarm.getPositionAutoSnooze();
        mPlayingTimeTextView.setText(SELECTED_PLAYING_TIME[mPositionAutoSnooze]);
        mPlayingTimeLayout.setOnClickListener(this);

        mPositionNumberSnoozes = mAlarm.getPositionNumberSnoozes();
        // Zero shows the off string; any other value is shown as its number.
        if (mPositionNumberSnoozes == 0) {
            mNumberSnoozesTextView.setText(R.string.number_snoozes_off);
        } else {
            mNumberSnoozesTextView.setText(String.valueOf(mPositionNumberSnoozes));
        }
        mNumberSnoozesLayout.setOnClickListener(this);

        mColorLinear.setOnClickListener(this);
        // Sleep-time and increase-time positions are read from the alarm and have no buffer field,
        // because their dialogs write back into mAlarm.
        mTimeSleep.setText(getString(TIME_SLEEP_VALUE[mAlarm.getPositionTimeSleep()]));
        mDeleteSwitch.setChecked(mAlarm.isDeleteAlarm());
        // Increase-time labels come from the dialog's own array, so a stored position must stay
        // within that array's bounds.
        mIncreaseTime.setText(IncreaseTimeDialogFragment.ID_VALUE_STRING_TIME[mAlarm.getPositionIncreaseTime()]);
        // Runs last because it reads the switch states set above to choose title colors.
        setStyle();
    }

    @Override
    public void onClick(View view) {
        // Switch rows toggle in place; the other rows open a dialog on the child fragment manager,
        // starting from the current value, and their callback updates the label.
        switch (view.getId()) {

            // Tapping anywhere on the row flips the switch and recolors its title.
            case R.id.advanced_sett_increase_linear:
                setValueSwitch(mIncrease, mRootView.findViewById(R.id.advanced_sett_increase));
                break;

            case R.id.advanced_sett_snooze_time_linear:
                snoozeTimeDialog = ChoiceSnoozeTimeDialogFragment.newInstance(mSnoozeTimePosition);
                // The callback updates both the label and the buffered position, which
                // onBackPressed later stores as the snooze time.
                snoozeTimeDialog.setOnClickRadioButtonListener(snoozeTimePosition -> {
                    mSnoozeTimeTextView.setText(getString(R.string.title_choice_snooze_min, snoozeTimePosition, getString(R.string.choice_snooze_min)));
                    mSnoozeTimePosition = snoozeTimePosition;
                });
                snoozeTimeDialog.show(getChildFragmentManager(), "choice_snooze_time_dialog");
                break;

            case R.id.advanced_sett_reduction_snooze_time_linear:
                reductionSnoozeTimeDialogFragment = ChoiceReductionSnoozeTimeDialogFragment.newInstance(mReductionSnoozeTimePosition);
                // The position indexes the 11-entry label array, so the dialog must report 0 to
                // 10.
                reductionSnoozeTimeDialogFragment.setOnClickRadioButtonListener(reductionSnoozeTimePosition -> {
                    mReductionSnoozeTimeTextView.setText(SELECTED_REDUCTION_SNOOZE_TIME[reductionSnoozeTimePosition]);
                    mReductionSnoozeTimePosition = reductionSnoozeTimePosition;
                });
                reductionSnoozeTimeDialogFragment.show(getChildFragmentManager(), "choice_reduction_snooze_time_dialog");
                break;

            case R.id.advanced_sett_playing_time_linear:
                playingTimeDialog = ChoicePlayingTimeDialogFragment.newInstance(mPositionAutoSnooze);
                // The position indexes the 8-entry playing-time array, so the dialog must report 0
                // to 7.
                playingTimeDialog.setOnClickRadioButtonListener(playingTime -> {
                    mPositionAutoSnooze = playingTime;
                    mPlayingTimeTextView.setText(SELECTED_PLAYING_TIME[playingTime]);
                });
                playingTimeDialog.show(getChildFragmentManager(), "choice_playing_time_dialog");
                break;

            case R.id.advanced_sett_number_snoozes_linear:
                numberSnoozesDialog = ChoiceNumberSnoozesDialogFragment.newInstance(mPositionNumberSnoozes);
                // Uses the same zero-is-off rule for the label as initView.
                numberSnoozesDialog.setOnClickRadioButtonListener(positionNumberSnoozes -> {
                    mPositionNumberSnoozes = positionNumberSnoozes;
                    if (positionNumberSnoozes == 0) {
                        mNumberSnoozesTextView.setText(R.string.number_snoozes_off);
                    } else {
                        mNumberSnoozesTextView.setText(String.valueOf(positionNumberSnoozes));
                    }
                });
                numberSnoozesDialog.show(getChildFragmentManager(), "choice_number_snoozes_dialog");
                break;

            case R.id.advanced_sett_color_card_linear:
                ColorDialogFragment colorDialog = ColorDialogFragment.newInstance(mAlarm.getNumberColorCardView());
                // The card color is written to mAlarm at once and the swatch redrawn; no buffer
                // field exists for it.
                colorDialog.setOnClickColorListener(numbCardView -> {
                    mAlarm.setNumberColorCardView(numbCardView);
                    setStyleCardView(numbCardView);
                });
                colorDialog.show(getChildFragmentManager(), "color_dialog");
                break;

            case R.id.advanced_sett_time_sleep:
                TimeSleepDialogFragment timeSleepDialog = TimeSleepDialogFragment.newInstance(mAlarm.getPositionTimeSleep());
                // Writes the sleep-time position straight into mAlarm, and the label uses the
                // 8-entry sleep array.
                timeSleepDialog.setOnClickRadioButtonListener(position -> {
                    mTimeSleep.setText(getString(TIME_SLEEP_VALUE[position]));
                    mAlarm.setPositionTimeSleep(position);

                    // Analytics records only whether a sleep time is set: position 0 reports
                    // "false", any other position "true".
                    if (position == 0) {
                        AnalyticsUtils.sendSetAlarmSettings(mActivity, "Perfect_sleep", "false");
                    } else {
                        AnalyticsUtils.sendSetAlarmSettings(mActivity, "Perfect_sleep", "true");
                    }
                });
                timeSleepDialog.show(getChildFragmentManager(), "time_sleep_dialog");
                break;

            case R.id.edit_alarm_delete_linear:
                // Same toggle-and-recolor as the increase row, for the delete switch.
                setValueSwitch(mDeleteSwitch, mRootView.findViewById(R.id.edit_alarm_delete));
                break;

            case R.id.advanced_sett_time_increase:
                IncreaseTimeDialogFragment increaseTimeDialog = IncreaseTimeDialogFragment.newInstance(mAlarm
                        .getPositionIncreaseTime());
                // Writes the position straight into mAlarm; the label comes from the dialog's own
                // string array.
                increaseTimeDialog.setOnClickRadioButtonListener(position -> {
                    mAlarm.setPositionIncreaseTime(position);
                    mIncreaseTime.setText(IncreaseTimeDialogFragment.ID_VALUE_STRING_TIME[position]);
                });
                increaseTimeDialog.show(getChildFragmentManager(), "increase_time_dialog");
                break;
        }
    }

    /**
     * Commits the buffered edits and switch states into the alarm and then shows the alarm editor.
     * Edits made directly to mAlarm by dialogs are carried along because the same instance is
     * passed on.
     */
    public void onBackPressed() {
        mAlarm.setIncrease(mIncrease.isChecked());
        mAlarm.setCountdown(mCountdownCheckBox.isChecked());
        mAlarm.setSnoozeTimePosition(mSnoozeTimePosition);
        // The buffered position is stored both as the position and as the snooze time; the number
        // of snoozes below is stored the same way.
        mAlarm.setSnoozeTime(mSnoozeTimePosition);
        mAlarm.setReductionSnoozeTime(mReductionSnoozeTimePosition);
        // The saved volume is the seek bar's progress, which is on the device's alarm stream scale
        // from 0 to its maximum.
        mAlarm.setAlarmVolume(mVolumeControlSeekBar.getProgress());
        mAlarm.setHideSnoozeButton(mHideSnoozeButtonSwitch.isChecked());
        mAlarm.setPositionAutoSnooze(mPositionAutoSnooze);
        mAlarm.setPositionNumberSnoozes(mPositionNumberSnoozes);
        mAlarm.setNumberSnoozes(mPositionNumberSnoozes);
        mAlarm.setDeleteAlarm(mDeleteSwitch.isChecked());
        // Replaces this fragment with a new editor built from the updated alarm.
        mActivity.showFragment(this, EditAlarmFragment.newInstance(mAlarm));
    }

    /**
     * Applies the current theme's colors to titles, values, delimiters, icons and switches, and
     * sets the window title. It reads numberTheme and the switch states, so it runs after initView
     * has set them.
     */
    private void setStyle() {
        int colorTextTitle = ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]);
        int colorTextValue = ContextCompat.getColor(mActivity, COLOR_TEXT_VALUE[numberTheme]);
        int colorDelimeter = ContextCompat.getColor(mActivity, COLOR_DELIMITER[numberTheme]);

        mActivity.setTitle(R.string.title_window_additionally);
        mRootView.setBackgroundColor(ContextCompat.getColor(mActivity, COLOR_BACKGROUND_SETTINGS[numberTheme]));
        setStyleSwitch(mIncrease, mRootView.findViewById(R.id.advanced_sett_increase));
        ((TextView) mRootView.findViewById(R.id.advanced_sett_snooze_time_title)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.advanced_sett_reduction_snooze_time_title)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.advanced_sett_playing_time_title)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.advanced_sett_number_snoozes_title)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.advanced_sett_title_max_volume)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.advanced_sett_color_card)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.advanced_sett_time_sleep_title)).setTextColor(colorTextTitle);
        ((TextView) mRootView.findViewById(R.id.dvanced_sett_increase_time_title)).setTextColor(colorTextTitle);

        mNumberSnoozesTextView.setTextColor(colorTextValue);
        mSnoozeTimeTextView.setTextColor(colorTextValue);
        mReductionSnoozeTimeTextView.setTextColor(colorTextValue);
        mPlayingTimeTextView.setTextColor(colorTextValue);
        mTimeSleep.setTextColor(colorTextValue);
        mIncreaseTime.setTextColor(colorTextValue);

        // Compares language codes only, so any Russian locale keeps the description hidden; for
        // other languages the description is shown and colored.
        if (!getCurrentLocale().getLanguage().equals(new Locale(LOCALE_RU).getLanguage())) {
            TextView greeting = mRootView.findViewById(R.id.general_sg_description_increasing);
            greeting.setTextColor(colorTextValue);
            greeting.setVisibility(View.VISIBLE);
        }

        (mRootView.findViewById(R.id.item_delimiter_1)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_2)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_3)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_4)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_5)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_6)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_7)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_8)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_9)).setBackgroundColor(colorDelimeter);
        (mRootView.findViewById(R.id.item_delimiter_10)).setBackgroundColor(colorDelimeter);

        // Gives the initial title color to match the checked state, since the switch's listener
        // did not run for the value set in initView.
        if (mHideSnoozeButtonSwitch.isChecked()) {
            mHideSnoozeButtonSwitch.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]));
        } else {
            mHideSnoozeButtonSwitch.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE_OFF[numberTheme]));
        }

        // A ColorStateList uses the first state set that matches, so "disabled" comes first, then
        // "checked", and the empty set catches the unchecked case.
        ColorStateList thumbStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(mActivity, COLOR_OFF_SWITCH[numberTheme]), // disabled
                        ContextCompat.getColor(mActivity, COLOR_ON_SWITCH[numberTheme]), // checked
                        ContextCompat.getColor(mActivity, COLOR_OFF_SWITCH[numberTheme]) // unchecked
                }
        );

        ColorStateList trackStates = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{}
                },
                new int[]{
                        ContextCompat.getColor(mActivity, COLOR_OFF_SWITCH_TRACK[numberTheme]), // disabled
                        ContextCompat.getColor(mActivity, COLOR_ON_SWITCH_TRACK[numberTheme]), // checked
                        ContextCompat.getColor(mActivity, COLOR_OFF_SWITCH_TRACK[numberTheme]) // unchecked
                }
        );

        // The same two lists are shared by all three switches, so they change color together
        // across themes.
        mHideSnoozeButtonSwitch.setThumbTintList(thumbStates);
        mHideSnoozeButtonSwitch.setTrackTintList(trackStates);

        mIncrease.setThumbTintList(thumbStates);
        mIncrease.setTrackTintList(trackStates);

        mDeleteSwitch.setThumbTintList(thumbStates);
        mDeleteSwitch.setTrackTintList(trackStates);

        ((ImageView) mRootView.findViewById(R.id.advanced_sett_ic_volume)).setColorFilter(colorTextTitle);
        ((ImageView) mRootView.findViewById(R.id.edit_alarm_delete_ic)).setColorFilter(colorTextTitle);

        setStyleSwitch(mDeleteSwitch, mRootView.findViewById(R.id.edit_alarm_delete));
        // Draws the swatch from the card number stored in the alarm.
        setStyleCardView(mAlarm.getNumberColorCardView());
    }

    /**
     * Flips the switch and then recolors its title from the new state: the title color when
     * checked, the "off" title color when unchecked.
     */
    private void setValueSwitch(SwitchCompat switchCompat, TextView textView) {
        switchCompat.setChecked(!switchCompat.isChecked());
        if (switchCompat.isChecked()) {
            textView.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]));
        } else {
            textView.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE_OFF[numberTheme]));
        }
    }

    /**
     * Recolors the title to match the current state without changing it; setStyle uses it to set
     * the initial colors.
     */
    private void setStyleSwitch(SwitchCompat switchCompat, TextView textView) {
        if (switchCompat.isChecked()) {
            textView.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE[numberTheme]));
        } else {
            textView.setTextColor(ContextCompat.getColor(mActivity, COLOR_TEXT_TITLE_OFF[numberTheme]));
        }
    }

    /**
     * 0 selects the theme's picker color; any n above 0 indexes COLOR_ACTIVE_CARD_VIEW at n minus
     * 1, so card number 3 reads index 2.
     */
    private void setStyleCardView(int numbCardView) {
        if (numbCardView == 0) {
            mCurrentColor.setColorFilter(ContextCompat.getColor(
                    mActivity,
                    COLOR_CARD_VIEW_ALARM_ACTIVE_FOR_PICKER[numberTheme]));
        } else {
            mCurrentColor.setColorFilter(ContextCompat.getColor(
                    mActivity,
                    COLOR_ACTIVE_CARD_VIEW[numbCardView - 1]));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player and restores the volume before clearing pending stop callbacks and
        // calling the superclass.
        releaseMP();
        removeHandlerPlayback();
        super.onDestroy();
    }

    /**
     * Returns the first locale of the resources' configuration on API 24 and above, and the single
     * deprecated locale field on older versions.
     */
    public Locale getCurrentLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Restores the alarm stream volume read in initView, then stops the player if it is playing
     * and releases it in either case. Setting the field to null makes a second call skip the
     * player.
     */
    private void releaseMP() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, mCurValueVolume, 0);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } else if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The second call passes a null token, which removes every pending callback and message on
     * this handler, including any posted stop runnables.
     */
    private void removeHandlerPlayback() {
        if (mHandlerPlayback != null) {
            mHandlerPlayback.removeCallbacksAndMessages(mRunnablePlayback);
            mHandlerPlayback.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the window opening with the "from" argument; the bundle built by
        // newInstance(AlarmTab) has no such key, so the value passed is null.
        AnalyticsUtils.sendWindowOpen(mActivity, this, getArguments().getString("from"));
    }
}
