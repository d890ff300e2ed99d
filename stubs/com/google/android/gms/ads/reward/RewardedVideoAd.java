/*
 * Stand-in for the rewarded video ad of Google Mobile Ads, which no registry reachable here serves.
 * Ads are not rebuilt: it loads nothing, has no video to show and never grants a reward on its own.
 * show() only takes the request; a reward for it arrives solely through deliverReward(), which
 * the app never calls and a test calls in the place of a viewer who watched the video to its end.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

public final class RewardedVideoAd {

    public interface RewardedVideoAdListener {
        /**
         * Takes no argument here, while the ads library's listener receives the reward item and
         * has further callbacks for loading, opening and closing.
         */
        void onRewarded();
    }

    private static RewardedVideoAd instance;

    private final Context appContext;
    private RewardedVideoAdListener listener;
    private boolean requested;

    private RewardedVideoAd(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * One ad per application, as the ads library keeps one per process.
     */
    public static synchronized RewardedVideoAd getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new RewardedVideoAd(appContext);
        }
        return instance;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * There is no video: the request is kept, and nothing is shown.
     */
    public void show() {
        requested = true;
    }

    /**
     * For tests only: the requested video was watched to its end. Without a request made by
     * show() no reward is due, and each request earns one reward.
     */
    public void deliverReward() {
        if (requested && listener != null) {
            requested = false;
            listener.onRewarded();
        }
    }
}
