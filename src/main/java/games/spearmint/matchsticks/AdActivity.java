/*
 * Routes the game's ad requests through the IronSource mediation SDK and hands each ad type to
 * AdFallback when IronSource fails to load or has nothing ready. Public methods post their work
 * onto the UI handler from BaseGameActivity through run. A completed rewarded video is passed back
 * to the game through runOnGLThread. A persisted "ad_removed" flag is read in onCreate and written
 * by removeAds. It suppresses banners and interstitials, while rewarded video stays initialized
 * and callable either way.
 */
package games.spearmint.matchsticks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public abstract class AdActivity extends BaseGameActivity {

    /**
     * Codes accepted by isAdAvailable; any other value there yields false.
     */
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_REWARDED_VIDEO = 2;

    /**
     * Default shared preferences, assigned in onCreate, so removeAds relies on onCreate having run
     * first.
     */
    private SharedPreferences mPreferences;

    /**
     * IronSource banner view, created lazily by showBannerAd and added to mFrameLayout. It is null
     * before the first show and again after a load failure, so the next showBannerAd builds a
     * fresh one instead of unhiding the old one.
     */
    IronSourceBannerLayout mBannerAd = null;
    /**
     * Counts rewarded end events (closed, rewarded) since the last showRewardedVideo; see
     * handleRewardedAdSuccessEvent.
     */
    private int mRewardedVideoEndCount = 0;
    /**
     * Instance from AdFallback.getInstance(), assigned in onCreate; the banner and interstitial
     * listeners dereference it when IronSource fails.
     */
    AdFallback mAdFallback = null;
    /**
     * In-memory mirror of the "ad_removed" preference, checked inside each posted task, so tasks
     * posted after removeAds see the new value.
     */
    private boolean mAdRemoved = false;

    private BannerListener mBannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {

        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {

            // Drop the failed banner and fall back to AdMob
            run(() -> {

                // The view comes out of the layout before the field is cleared, so the AdMob
                // banner added next is the only banner left at the bottom.
                mFrameLayout.removeView(mBannerAd);
                mBannerAd = null;
                mAdFallback.showBannerAd(mFrameLayout);
            });
        }

        @Override
        public void onBannerAdClicked() {

        }

        @Override
        public void onBannerAdScreenPresented() {

        }

        @Override
        public void onBannerAdScreenDismissed() {

        }

        @Override
        public void onBannerAdLeftApplication() {

        }
    };

    private InterstitialListener mInterstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {

        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            // An IronSource load failure starts an AdMob interstitial load, which
            // showInterstitialAd can fall back to later.
            mAdFallback.loadInterstitialAd();
        }

        @Override
        public void onInterstitialAdOpened() {

            trackAdEvent(Constants.AD_EVENT_INTERSTITIAL_OPENED);
        }

        @Override
        public void onInterstitialAdClosed() {

            trackAdEvent(Constants.AD_EVENT_INTERSTITIAL_CLOSED);
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdClicked() {

        }
    };

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean b) {

        }

        @Override
        public void onRewardedVideoAdOpened() {

            trackAdEvent(Constants.AD_EVENT_REWARDED_STARTED);
        }

        @Override
        public void onRewardedVideoAdClosed() {

            // Closing counts as one of the two end events; together with onRewardedVideoAdRewarded
            // it forms the pair that releases the reward.
            handleRewardedAdSuccessEvent(true);
        }

        @Override
        public void onRewardedVideoAdStarted() {

        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

            handleRewardedAdSuccessEvent(false);

            trackAdEvent(Constants.AD_EVENT_REWARDED_COMPLETED);
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {

        }
    };

    // Overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read before IronSource.init because the flag decides which ad units are initialized.
        mAdRemoved = mPreferences.getBoolean("ad_removed", false);

        mAdFallback = AdFallback.getInstance();

        // Registered before init and in both branches, because rewarded video is served whether or
        // not ads are removed; the interstitial listener is set later, in loadInterstitialAd.
        IronSource.setRewardedVideoListener(mRewardedVideoListener);

        if (!mAdRemoved) {
            IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
        else {
            // With ads removed only rewarded video is initialized; a later removeAds changes which
            // units are initialized only from the next onCreate.
            IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Forwards the activity lifecycle to IronSource, paired with IronSource.onPause below.
        IronSource.onResume(this);
    }

    @Override
    public void onPause() {

        super.onPause();

        IronSource.onPause(this);
    }

    // Banner ad

    public void showBannerAd() {

        run(() -> {

            if (mAdRemoved)
                return;

            // An existing banner was only hidden by hideBannerAd, so it is made visible again
            // rather than rebuilt or reloaded.
            if (mBannerAd != null) {
                mBannerAd.setVisibility(View.VISIBLE);

                return;
            }

            mBannerAd = IronSource.createBanner(this, ISBannerSize.SMART);
            // The listener is attached before the view is added and loaded, so a failed load
            // reaches onBannerAdLoadFailed and the AdMob fallback.
            mBannerAd.setBannerListener(mBannerListener);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Bottom-centre placement, the same as AdFallback uses for its banner.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

            mFrameLayout.addView(mBannerAd, layoutParams);

            IronSource.loadBanner(mBannerAd);
        });
    }

    public void hideBannerAd() {

        run(() -> {

            if (mBannerAd != null) {
                // INVISIBLE keeps the view in the layout, so showBannerAd can reveal it again
                // without a new load.
                mBannerAd.setVisibility(View.INVISIBLE);
            }

            // The fallback banner is destroyed rather than hidden; since mBannerAd is null after a
            // fallback, the next showBannerAd starts over from IronSource.
            mAdFallback.hideBannerAd();
        });
    }

    // Interstitial ad

    public void loadInterstitialAd() {

        run(() -> {

            if (mAdRemoved)
                return;

            // Skips the load when IronSource or AdMob already holds a ready interstitial, so
            // repeated calls don't start extra loads.
            if (isAdAvailable(AD_TYPE_INTERSTITIAL))
                return;

            IronSource.setInterstitialListener(mInterstitialListener);
            IronSource.loadInterstitial();
        });
    }

    public void showInterstitialAd() {

        run(() -> {

            if (mAdRemoved)
                return;

            // The call is tracked before availability is checked, so it counts even when neither
            // network has an ad.
            trackAdEvent(Constants.AD_EVENT_INTERSTITIAL_CALL);

            if (IronSource.isInterstitialReady()) {

                IronSource.showInterstitial();
            } else {

                // AdFallback shows only an AdMob interstitial that has finished loading; if none
                // has, nothing appears.
                mAdFallback.showInterstitialAd();
            }
        });
    }

    // Rewarded video ad

    public void showRewardedVideo() {

        run(() -> {

            trackAdEvent(Constants.AD_EVENT_REWARDED_CALL);

            // Reset before showing, so only the end events of this ad are counted toward the
            // reward.
            mRewardedVideoEndCount = 0;

            if (IronSource.isRewardedVideoAvailable()) {

                IronSource.showRewardedVideo();
            } else {

                // The fallback loads an AdMob ad on demand behind a progress dialog; if that fails
                // it retries IronSource or shows an alert.
                mAdFallback.showRewardedVideo();
            }
        });
    }

    // Common functions

    // The reward is granted once both the "rewarded" and the "closed" callbacks have arrived
    public void handleRewardedAdSuccessEvent(boolean aborted) {

        run(() -> {

            mRewardedVideoEndCount++;

            // Example: rewarded arrives (count 1), then closed (count 2), and the reward fires; a
            // video closed without a reward stops at 1 and the game is not told.
            if (mRewardedVideoEndCount >= 2) {

                run(() -> {

                    // After a 500 ms delay the completion is handed to the GL thread, where
                    // JNIHelper reports it to the game.
                    runOnGLThread(JNIHelper::handleRewardedVideoComplete);
                }, 500);
            }
        });
    }

    public boolean isAdAvailable(int adType) {

        if (adType == AD_TYPE_INTERSTITIAL) {

            // An interstitial counts as available if either network has one ready.
            return IronSource.isInterstitialReady() || mAdFallback.isInterstitialAdAvailable();
        }

        if (adType == AD_TYPE_REWARDED_VIDEO) {

            // Only IronSource is checked, since AdFallback loads its rewarded ad on demand when
            // asked to show one.
            return IronSource.isRewardedVideoAvailable();
        }

        return false;
    }

    protected void removeAds() {

        run(() -> {

            mAdRemoved = true;

            // apply() writes in the background; the in-memory flag already blocks new banners and
            // interstitials, and IronSource init picks it up on the next onCreate.
            mPreferences.edit().putBoolean("ad_removed", true).apply();
        });
    }

    public void trackAdEvent(int event) {

        run(() -> {

            // Stays empty for codes the switch doesn't list, and the check below then sends
            // nothing.
            String eventName = "";

            switch (event) {
                case Constants.AD_EVENT_REWARDED_CALL : eventName = "rewarded_ad_call"; break;
                case Constants.AD_EVENT_REWARDED_STARTED : eventName = "rewarded_ad_started"; break;
                case Constants.AD_EVENT_REWARDED_COMPLETED : eventName = "rewarded_ad_completed"; break;
                case Constants.AD_EVENT_INTERSTITIAL_CALL : eventName = "interstitial_call"; break;
                case Constants.AD_EVENT_INTERSTITIAL_OPENED : eventName = "interstitial_opened"; break;
                case Constants.AD_EVENT_INTERSTITIAL_CLOSED : eventName = "interstitial_closed"; break;
            }

            if (!TextUtils.isEmpty(eventName)) {

                // The cached country code is the only parameter, passed as a JSON string that
                // trackEvent parses again.
                trackEvent(eventName, "{\"country\":\"" + getCountry() + "\"}");
            }
        });
    }
}
