// Stand-in for the IronSource mediation SDK; no ad network is reached. Loads succeed a moment
// later, or fail when the device has no connected network; shows deliver the callbacks in a real
// network's order.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

/**
 * The app key and banner size are ignored, and onResume and onPause do nothing, where the real SDK
 * hands these lifecycle events to its mediated networks. A show here never checks readiness:
 * showInterstitial and showRewardedVideo post their success callbacks, the reward included, even
 * when nothing is loaded, where the real SDK reports a show failure.
 */
public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static Activity sActivity = null;
    private static RewardedVideoListener sRewardedVideoListener = null;
    private static InterstitialListener sInterstitialListener = null;
    private static boolean sInterstitialReady = false;
    private static boolean sRewardedVideoAvailable = false;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sActivity = activity;
        sInterstitialReady = false;
        sRewardedVideoAvailable = false;
        Log.i("IronSource", "initialised with " + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static boolean online(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void loadRewardedVideo() {
        post(() -> {
            sRewardedVideoAvailable = online(sActivity);
            if (sRewardedVideoListener != null) {
                sRewardedVideoListener.onRewardedVideoAvailabilityChanged(sRewardedVideoAvailable);
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        boolean online = online(banner.getContext());
        post(() -> {
            if (online) {
                banner.mListener.onBannerAdLoaded();
            } else {
                banner.mListener.onBannerAdLoadFailed(new IronSourceError());
            }
        });
    }

    public static void loadInterstitial() {
        boolean online = online(sActivity);
        post(() -> {
            sInterstitialReady = online;
            if (online) {
                sInterstitialListener.onInterstitialAdReady();
            } else {
                sInterstitialListener.onInterstitialAdLoadFailed(new IronSourceError());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    public static void showInterstitial() {
        sInterstitialReady = false;
        post(() -> {
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
            sInterstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        sRewardedVideoAvailable = false;
        post(() -> {
            sRewardedVideoListener.onRewardedVideoAdOpened();
            sRewardedVideoListener.onRewardedVideoAdStarted();
            sRewardedVideoListener.onRewardedVideoAdEnded();
            sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            sRewardedVideoListener.onRewardedVideoAdClosed();
            loadRewardedVideo();
        });
    }
}
