/*
 * Shows the time and title of a ringing alarm, plays its tone on the alarm stream, and wakes and
 * unlocks the screen until the user reacts. onCreate builds everything through initView, which
 * loads the alarm by the ID extra, starts playback through settingRingtone and takes a wake lock.
 * The OK button re-arms or switches off the alarms sharing this alarm's time and stops the tone.
 * The postpone button, and any destruction without either button, pass the alarm to
 * AlarmService.activationAlarm. onDestroy undoes the shared state: the volume ramp, the window
 * flags, the wake lock, the player and, when ramping ran, the user's alarm volume.
 */
package original.alarm.clock.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import original.alarm.clock.R;
import original.alarm.clock.database.elements.AlarmTab;
import original.alarm.clock.database.factory.HelperFactory;
import original.alarm.clock.interfaces.ConstantsStyle;
import original.alarm.clock.services.AlarmService;
import original.alarm.clock.utils.DaysOfWeekUtill;
import original.alarm.clock.utils.SharedPreferencesFile;

/**
 * Экран сработки будильника.
 */
public class AlarmClockScreen extends Activity implements ConstantsStyle, View.OnClickListener {
    private static final String TAG = "AlarmClockScreen";
    /**
     * Used as both the extra key and its value on the MainActivity intent built by
     * showAlarmListFragment.
     */
    public static final String EXTRA_ALARM_SCREEN = "AlarmClockScreen";
    private TextView                mTimeTextView;
    private TextView                mTitleTextView;
    private TextView                mButtonOk;
    private TextView                mButtonPostpone;
    private MediaPlayer             mPlayer;
    private PowerManager.WakeLock   mWakeLock;
    private AudioManager            am;
    /**
     * Next alarm-stream level the ramp runnable will set; it starts at 0 and is post-incremented
     * on each step.
     */
    private int                     volume  = 0;
    /**
     * Alarm-stream level read before muting for the ramp, restored in onDestroy.
     */
    private int                     userVolume;
    /**
     * Non-null only when the increase option ran; onDestroy takes that as the sign that the user's
     * volume must be restored.
     */
    private Handler                 handlerIncrease;
    private Handler                 handlerLock;
    private Runnable                mRunnable;
    private Runnable                releaseRunable;
    private int                     numberTheme;
    /**
     * Set by either button so onDestroy knows the alarm was already handled and does not pass it
     * to activationAlarm again.
     */
    private boolean                 isOk;
    private AlarmTab                mAlarm;
    private List<AlarmTab>          mAlarms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be initialised before initView reads the theme number from them.
        SharedPreferencesFile.initSharedReferences(this);
        setContentView(R.layout.activity_alarm_clock_screen);
        initView();
    }

    /**
     * Инициализация UI.
     */
    private void initView() {
        Intent intent = getIntent();
        mTimeTextView = (TextView) findViewById(R.id.alarm_screen_time_text_view);
        mTitleTextView = (TextView) findViewById(R.id.alarm_screen_title_text_view);
        mButtonOk = (TextView) findViewById(R.id.alarm_screen_button_ok);
        mButtonPostpone = (TextView) findViewById(R.id.alarm_screen_button_postpone);
        mButtonOk.setOnClickListener(this);
        mButtonPostpone.setOnClickListener(this);
        // Minutes are reduced modulo 60 and zero-padded, while the hour is printed as is; hour 7
        // and minute 5 give 7:05.
        int mins = intent.getIntExtra(AlarmService.TIME_MINUTE, 0);
        mTimeTextView.setText(intent.getIntExtra(AlarmService.TIME_HOUR, 0) + ":" +
                (((mins % 60) < 10) ? ("0" + (mins % 60)) : ((mins % 60))));
        mPlayer = new MediaPlayer();
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        numberTheme = SharedPreferencesFile.getNumberThemeApp();
        try {
            // Takes the first alarm returned for the ID extra; any exception here or in the player
            // setup below is only logged, and the screen is still turned on afterwards.
            mAlarm = HelperFactory.getHelper().getAlarmDAO().getAlarmID(intent.getIntExtra(AlarmService.ID, 0)).get(0);
            if (mAlarm.getTitle() != null && !mAlarm.getTitle().equals("")) {
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setText(mAlarm.getTitle());
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }
            // A null tone path means the system default alarm tone; the no-sound string leaves the
            // player without a data source, so nothing plays and no ramp starts.
            if (mAlarm.getTonePatch() == null) {
                mPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                settingRingtone();
            } else if (!mAlarm.getTonePatch().equals(getString(R.string.ringtone_without_sound))) {
                mPlayer.setDataSource(this, Uri.parse(mAlarm.getTonePatch()));
                settingRingtone();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        // These flags let the activity light the screen and appear over the lock screen;
        // removeWakeLock clears the same four.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Created once and acquired only if not already held, so the single release in onDestroy
        // balances it.
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "AlarmClockScreen");
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        isOk = false;
        setStyle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        removeHandlerRingtone();
        am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamVolume(AudioManager.STREAM_ALARM), 0);
    }

    /**
     * Left empty so the back key cannot close the screen; the user has to press OK or postpone.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_screen_button_ok:
                // Runs before finish so the alarms are switched off or rescheduled while mAlarm is
                // still set.
                searchAlarmClock();
                mPlayer.stop();
                isOk = true;
                finish();
                break;
            case R.id.alarm_screen_button_postpone:
                isOk = true;
                AlarmService.activationAlarm(getApplicationContext(), mAlarm);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The ramp is stopped before the volume is restored so a pending step cannot overwrite the
        // restored level.
        removeHandlerRingtone();
        removeWakeLock();
        releaseMP();
        if (handlerIncrease != null)
            am.setStreamVolume(AudioManager.STREAM_ALARM, userVolume, 0);
        // Closing the screen without a button passes the alarm to activationAlarm, the same call
        // the postpone button makes.
        if (!isOk)
            AlarmService.activationAlarm(getApplicationContext(), mAlarm);
        super.onDestroy();
    }

    /**
     * Установка сигнала. "Нарастать(увеличивать) звук"
     * @throws Exception
     */
    private void settingRingtone() throws Exception {
        mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mPlayer.setLooping(true);
        // prepare is synchronous, so start at the end of this method can follow without waiting
        // for a callback.
        mPlayer.prepare();
        if (mAlarm.isIncrease()) {
            // With the increase option, the alarm stream is muted first so the ramp starts from
            // silence. onDestroy puts the user's level back.
            userVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
            am.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
            handlerIncrease = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Steps run 2.5 s after start and then every 2 s, setting levels 0 up to the
                    // stream maximum; with a maximum of 7, level 7 is set at 16.5 s and the run
                    // after that stops the handler.
                    if (volume < am.getStreamMaxVolume(AudioManager.STREAM_ALARM) + 1) {
                        am.setStreamVolume(AudioManager.STREAM_ALARM, volume++, 0);
                        handlerIncrease.postDelayed(this, 2000);
                    } else {
                        removeHandlerRingtone();
                    }
                }
            };
            handlerIncrease.postDelayed(mRunnable, 2500);
        } else {
            am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamVolume(AudioManager.STREAM_ALARM), 0);
        }
        mPlayer.start();
    }

    /**
     * Главный экран.
     */
    private void showAlarmListFragment() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        mainActivity.putExtra(EXTRA_ALARM_SCREEN, EXTRA_ALARM_SCREEN);
        startActivity(mainActivity);
    }

    /**
     * Поиск будильника.
     */
    private void searchAlarmClock() {
        // Every stored alarm with the same time is checked: switched-on alarms for which
        // splitDaysOfWeek returns null are switched off and saved, and switched-on ones with a
        // non-null result are passed to setServiceAlarm again. Switched-off alarms are left alone,
        // and any failure is only logged.
        try {
            mAlarms = HelperFactory.getHelper().getAlarmDAO().getAlarmByTime(mAlarm.getTime());
            for (AlarmTab alarm : mAlarms) {
                if (alarm.isSwitch() && DaysOfWeekUtill.splitDaysOfWeek(alarm.getWeekDay()) == null) {
                    alarm.setSwitch(false);
                    HelperFactory.getHelper().getAlarmDAO().updateById(alarm);
                } else if (alarm.isSwitch() && DaysOfWeekUtill.splitDaysOfWeek(alarm.getWeekDay()) != null) {
                    AlarmService.setServiceAlarm(getApplicationContext(), alarm, true);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Установка цветовой темы.
     */
    private void setStyle() {
        // numberTheme indexes the ConstantsStyle arrays, so it must be a valid index into each of
        // them.
        int colorTextTitle = ContextCompat.getColor(this, COLOR_TEXT_TITLE[numberTheme]);
        int colorValue = ContextCompat.getColor(this, COLOR_TEXT_VALUE[numberTheme]);
        int colorDelimiter = ContextCompat.getColor(this, COLOR_DELIMITER[numberTheme]);

        mTimeTextView.setTextColor(colorTextTitle);
        mTitleTextView.setTextColor(colorTextTitle);
        mTitleTextView.getRootView().setBackgroundResource(COLOR_BACKGROUND[numberTheme]);
        mButtonOk.setBackgroundResource(COLOR_BUTTON[numberTheme]);
        mButtonOk.setTextColor(colorTextTitle);
        mButtonPostpone.setBackgroundResource(COLOR_BUTTON[numberTheme]);
        mButtonPostpone.setTextColor(colorTextTitle);
    }

    /**
     * Останавливаем нарастание громкости.
     */
    private void removeHandlerRingtone() {
        if (handlerIncrease != null) {
            // The call with a null token clears every pending callback, which freezes the ramp at
            // the level it had reached.
            handlerIncrease.removeCallbacksAndMessages(mRunnable);
            handlerIncrease.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Освобождаем блокировку.
     */
    private void removeWakeLock() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Checking isHeld keeps release from running on a lock that was never acquired or is
        // already released.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    /**
     * Снимаем отложенные задачи блокировки.
     */
    private void removeHandlerLock() {
        if (handlerLock != null) {
            handlerLock.removeCallbacksAndMessages(releaseRunable);
            handlerLock.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Освобождаем MediaPLayer.
     */
    private void releaseMP() {
        // Nulling the field makes a second call do nothing.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
