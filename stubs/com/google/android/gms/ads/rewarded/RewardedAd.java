// Stand-in for Google Mobile Ads' rewarded ad: loads as MobileAds says; a show opens it, earns the
// reward and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private final Context mContext;

    public RewardedAd(Context context, String adUnitId) {
        mContext = context;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        boolean online = MobileAds.online(mContext);
        MobileAds.post(() -> {
            if (online) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        MobileAds.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {});
            callback.onRewardedAdClosed();
        });
    }
}
