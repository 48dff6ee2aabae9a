// Stand-in for Google Mobile Ads' banner view; the creative is not drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Size and unit id are ignored here; the real AdView needs both before loadAd.
 */
public class AdView extends FrameLayout {

    private AdListener mListener = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean online = MobileAds.online(getContext());
        MobileAds.post(() -> {
            if (online) {
                mListener.onAdLoaded();
            } else {
                mListener.onAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public void destroy() {
        mListener = new AdListener() {};
    }
}
