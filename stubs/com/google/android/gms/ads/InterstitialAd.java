// Stand-in for Google Mobile Ads' interstitial: loads as MobileAds says; a show opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The unit id is ignored here; the real InterstitialAd needs it set before loadAd.
 */
public class InterstitialAd {

    private final Context mContext;
    private AdListener mListener = new AdListener() {};
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean online = MobileAds.online(mContext);
        MobileAds.post(() -> {
            mLoaded = online;
            if (online) {
                mListener.onAdLoaded();
            } else {
                mListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        mLoaded = false;
        MobileAds.post(() -> {
            mListener.onAdOpened();
            mListener.onAdClosed();
        });
    }
}
