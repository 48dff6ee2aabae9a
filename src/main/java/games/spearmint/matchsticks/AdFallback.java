/*
 * Backs up the IronSource ads in AdActivity with Google Mobile Ads (AdMob) banner, interstitial
 * and rewarded ads for one GameActivity. AdActivity gets it through getInstance and calls it when
 * IronSource fails to load or has nothing ready. The AdMob SDK is initialized lazily by the first
 * method that needs it. Ad callbacks report into the activity through trackAdEvent and
 * handleRewardedAdSuccessEvent, so fallback ads feed the same tracking and the same two-event
 * reward rule. Rewarded ads are loaded on demand and shown right after loading, while the
 * interstitial is preloaded and its readiness kept in a flag.
 */
package games.spearmint.matchsticks;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdFallback {

    /**
     * Activity whose views, dialogs and handler every ad here uses; getInstance also compares
     * against it.
     */
    private GameActivity mActivity = null;

    private static AdFallback sAdFallback = null;

    private InterstitialAd mAdmobInterstitialAd = null;
    private AdView mGADBannerAd = null;
    private RewardedAd mGADRewardedAd = null;

    /**
     * Kept per instance, so a new instance created after activity recreation calls
     * MobileAds.initialize again.
     */
    private boolean mGADInitialized = false;
    /**
     * Set when the AdMob interstitial finishes loading and cleared by showInterstitialAd;
     * AdActivity.isAdAvailable reads it.
     */
    private boolean mInterstitialAdAvailable = false;

    /**
     * Layout the AdMob banner was added to, kept so hideBannerAd can remove it; it is set before
     * mGADBannerAd is created.
     */
    private FrameLayout mBannerParent = null;

    /**
     * Not synchronized. A new instance is made whenever GameActivity.getActivity() returns another
     * activity than the one the instance holds, e.g. after the activity is recreated.
     */
    public static AdFallback getInstance() {

        // Compares by identity, so a recreated activity gets a fresh instance with no ads or views
        // carried over.
        if (sAdFallback == null || sAdFallback.mActivity != GameActivity.getActivity()) {

            sAdFallback = new AdFallback(GameActivity.getActivity());
        }

        return sAdFallback;
    }

    public AdFallback(GameActivity activity) {

        mActivity = activity;
    }

    private void initGAD() {

        if (!mGADInitialized) {
            // The flag is set before initialize is called, so this instance attempts
            // initialization only once.
            mGADInitialized = true;

            MobileAds.initialize(mActivity, "YOUR_ADMOB_APP_ID");
        }
    }

    public void showRewardedVideo() {

        // The dialog covers the on-demand load; both load outcomes hide it.
        mActivity.showProgressDialog();

        initGAD();

        // A new RewardedAd is built on every call, so each request loads a fresh ad.
        mGADRewardedAd = new RewardedAd(mActivity, "YOUR_ADMOB_AD_UNIT_ID");

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

                mActivity.hideProgressDialog();

                RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {

                        mActivity.trackAdEvent(Constants.AD_EVENT_REWARDED_STARTED);
                    }

                    @Override
                    public void onRewardedAdClosed() {

                        // Mirrors the IronSource listener: close and earned reward each count once
                        // toward the two events that release the reward.
                        mActivity.handleRewardedAdSuccessEvent(true);
                    }

                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        mActivity.handleRewardedAdSuccessEvent(false);

                        mActivity.trackAdEvent(Constants.AD_EVENT_REWARDED_COMPLETED);
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {

                    }
                };

                // Shown immediately after loading, because this path runs only when a video was
                // already requested.
                mGADRewardedAd.show(mActivity, rewardedAdCallback);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {

                showRewardedVideoShowError();
            }
        };
        mGADRewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    private void showRewardedVideoShowError() {

        mActivity.run(() -> {

            mActivity.hideProgressDialog();

            // Checks IronSource again, which may have become ready meanwhile; if it has,
            // showRewardedVideo resets the end count and shows that ad instead.
            if (mActivity.isAdAvailable(AdActivity.AD_TYPE_REWARDED_VIDEO)) {

                mActivity.showRewardedVideo();
            }
            else {

                mActivity.alert("No Video Available! Please check your network connection and try again.");
            }
        });
    }

    public void loadInterstitialAd() {

        mActivity.run(() -> {

            initGAD();

            loadAdmobInterstitialAd();
        });
    }

    private void loadAdmobInterstitialAd() {

        // The InterstitialAd and its listener are created once; later calls only request a new ad
        // on the same object.
        if (mAdmobInterstitialAd == null) {
            mAdmobInterstitialAd = new InterstitialAd(mActivity);
            mAdmobInterstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            mAdmobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    mInterstitialAdAvailable = true;
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                    mActivity.trackAdEvent(Constants.AD_EVENT_INTERSTITIAL_OPENED);
                }

                @Override
                public void onAdClosed() {

                    mActivity.trackAdEvent(Constants.AD_EVENT_INTERSTITIAL_CLOSED);
                }

                @Override
                public void onAdLeftApplication() {

                }
            });
        }

        mAdmobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isInterstitialAdAvailable() {

        return mInterstitialAdAvailable;
    }

    public void showInterstitialAd() {

        // Cleared even when nothing is loaded, so isInterstitialAdAvailable reports false until
        // the next onAdLoaded.
        mInterstitialAdAvailable = false;

        if (mAdmobInterstitialAd != null && mAdmobInterstitialAd.isLoaded()) {

            mAdmobInterstitialAd.show();
        }
    }

    public void showBannerAd(FrameLayout parent) {

        mActivity.run(() -> {

            initGAD();

            // The parent is recorded before the early return, even when a banner already exists.
            mBannerParent = parent;

            // One AdMob banner at a time; a second call leaves the existing one alone.
            if (mGADBannerAd != null)
                return;

            mGADBannerAd = new AdView(mActivity);
            mGADBannerAd.setAdSize(AdSize.BANNER);
            mGADBannerAd.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

            parent.addView(mGADBannerAd, layoutParams);
            mGADBannerAd.loadAd(new AdRequest.Builder().build());

            mGADBannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                    // A failed load destroys and removes the banner, so a later showBannerAd
                    // builds a new one.
                    hideBannerAd();
                }

                @Override
                public void onAdClicked() {

                }
            });
        });
    }

    public void hideBannerAd() {

        mActivity.run(() -> {

            if (mGADBannerAd != null) {

                // Destroyed, detached, then nulled, which lets showBannerAd pass its single-banner
                // check again.
                mGADBannerAd.destroy();
                mBannerParent.removeView(mGADBannerAd);
                mGADBannerAd = null;
            }
        });
    }
}
