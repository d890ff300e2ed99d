/*
 * Keeps one process-wide AdsUtils whose listener field is read only when a reward arrives.
 * setAdRewardVideoListener can therefore be called before or after showRewardVideo, and the latest
 * listener wins. While the field is null, a reward is dropped.
 */
package original.alarm.clock.utils;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * The app's ads: the reward video, whose reward is handed to the listener set last.
 */
public class AdsUtils {

    public interface OnAdRewardVideoListener {
        void onRewarded();
    }

    private static AdsUtils instance;

    private OnAdRewardVideoListener adRewardVideoListener;

    /**
     * synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized AdsUtils getInstance() {
        if (instance == null) {
            instance = new AdsUtils();
        }
        return instance;
    }

    public void setAdRewardVideoListener(OnAdRewardVideoListener listener) {
        adRewardVideoListener = listener;
    }

    /**
     * Shows the reward video; its reward, if it comes, goes to the listener.
     */
    public void showRewardVideo(Context context) {
        // RewardedVideoAd.getInstance hands out a shared ad object, so each call replaces that
        // ad's listener with a fresh one forwarding to this instance.
        RewardedVideoAd rewardedVideoAd = RewardedVideoAd.getInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAd.RewardedVideoAdListener() {
            @Override
            public void onRewarded() {
                if (adRewardVideoListener != null) {
                    adRewardVideoListener.onRewarded();
                }
            }
        });
        rewardedVideoAd.show();
    }
}
