/*
 * Robolectric tests that drive the game's ad calls through JNIHelper's static methods and check
 * the results in three places: the FrameLayout around the GL surface view, the availability flags,
 * and the lines logged under the GameNative and Answers tags. Each test launches GameActivity
 * through GameTestSupport and advances the main looper with idle so posted and delayed ad work can
 * run. goOffline clears the active network to force the no-network paths. The order matters there:
 * going offline after launch and idle(100) leaves the launch-time loading online, while going
 * offline before launch means nothing loads at all.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.goOffline;
import static games.spearmint.matchsticks.GameTestSupport.heldWhileRunning;
import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Ad views are expected as siblings of the GL surface view, so their container is its parent;
     * the cast throws if that parent is not a FrameLayout.
     */
    private static FrameLayout frame(GameActivity activity) {
        return (FrameLayout) activity.getGLSurfaceView().getParent();
    }

    /**
     * Returns the first child that is an instance of type, subclasses included, or null when there
     * is none. The tests read null as "never added or already removed".
     */
    private static <T extends View> T child(FrameLayout frame, Class<T> type) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Counts every handleRewardedVideoComplete line in the GameNative log rather than testing for
     * presence, so a reward granted twice shows up as 2.
     */
    private static long rewards() {
        return logs("GameNative").stream().filter("handleRewardedVideoComplete"::equals).count();
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        GameActivity activity = launch().get();
        JNIHelper.showBannerAd();
        idle(100);
        IronSourceBannerLayout banner = child(frame(activity), IronSourceBannerLayout.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // The same banner object is checked after hiding, so hiding is expected to make it
        // INVISIBLE while leaving it in the frame, not to detach it.
        JNIHelper.hideBannerAd();
        idle(100);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void offlineBannerFallsBackToAdMobWhichRemovesItsFailedBanner() {
        GameActivity activity = launch().get();
        idle(100);
        goOffline();
        JNIHelper.showBannerAd();
        // The AdView is expected to exist only for a short time: it is added, its load fails
        // offline, and it is removed again. Stepping task by task with heldWhileRunning catches
        // that moment, which a single idle would skip over; the two asserts below then check that
        // nothing is left behind.
        assertTrue(heldWhileRunning(() -> child(frame(activity), AdView.class) != null));
        assertEquals(null, child(frame(activity), AdView.class));
        assertEquals(null, child(frame(activity), IronSourceBannerLayout.class));
    }

    @Test
    public void fallbackBannerAfterRecreationRunsAgainstTheNewActivity() {
        ActivityController<GameActivity> controller = launch();
        idle(100);
        // recreate() destroys the first activity and builds a new one, so the fallback banner must
        // take its context from the current activity. An AdView bound to the destroyed activity
        // fails the context check.
        GameActivity recreated = controller.recreate().get();
        goOffline();
        JNIHelper.showBannerAd();
        assertTrue(heldWhileRunning(() -> {
            AdView ad = child(frame(recreated), AdView.class);
            return ad != null && ad.getContext() == recreated;
        }));
    }

    @Test
    public void interstitialLoadsShowsAndTracksItsEvents() {
        launch();
        // The 1500 ms wait lets launch-time setup finish before the load call, so the interstitial
        // is ready within the following 100 ms.
        idle(1500);
        JNIHelper.loadInterstitialAd();
        idle(100);
        assertTrue(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_INTERSTITIAL));

        JNIHelper.showInterstitialAd();
        idle(1500);
        // Showing consumes the loaded interstitial, so availability drops back to false until
        // another load.
        assertFalse(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_INTERSTITIAL));
        String answers = logs("Answers").toString();
        assertTrue(answers.contains("custom interstitial_call"));
        assertTrue(answers.contains("custom interstitial_opened"));
        assertTrue(answers.contains("custom interstitial_closed"));
    }

    @Test
    public void offlineNoInterstitialIsAvailable() {
        launch();
        goOffline();
        JNIHelper.loadInterstitialAd();
        idle(100);
        assertFalse(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_INTERSTITIAL));
    }

    @Test
    public void rewardedVideoGrantsTheRewardOnceHalfASecondAfterRewardedAndClosed() {
        launch();
        idle(100);
        assertTrue(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_REWARDED_VIDEO));
        JNIHelper.showRewardedVideo();
        // Together these waits bound the reward's timing. Nothing is granted 400 ms after the show
        // call, exactly one reward arrives by 600 ms, and 2000 ms later there is still just one,
        // so the reward fires once, between 400 and 600 ms.
        idle(400);
        assertEquals(0, rewards());
        idle(200);
        assertEquals(1, rewards());
        idle(2000);
        assertEquals(1, rewards());
    }

    @Test
    public void offlineRewardedVideoShowsProgressThenNoVideoAlert() {
        goOffline();
        launch();
        idle(100);
        assertFalse(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_REWARDED_VIDEO));
        JNIHelper.showRewardedVideo();
        // The progress dialog is expected only while tasks run, so it is checked after each task;
        // once the looper is idle it must be gone, replaced by the "No Video Available!" alert.
        assertTrue(heldWhileRunning(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        idle(100);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("No Video Available!"));
        // Counts every ProgressDialog shown during the test that is still showing, so a second,
        // leftover progress dialog would also fail the check.
        long progressShowing = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog).filter(Dialog::isShowing).count();
        assertEquals(0, progressShowing);
    }

    @Test
    public void adMobRewardedVideoAloneGrantsTheReward() {
        launch();
        idle(100);
        // Calls the fallback directly, skipping the primary ad network, to check that its reward
        // path reaches the game on its own: one reward within 1000 ms.
        AdFallback.getInstance().showRewardedVideo();
        idle(1000);
        assertEquals(1, rewards());
    }

    @Test
    public void removedAdsStopBannersAndInterstitialsButNotRewardedVideos() {
        // commit() writes the flag synchronously before launch, so the activity reads ad_removed
        // as true from the start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ad_removed", true).commit();
        GameActivity activity = launch().get();
        idle(1500);
        JNIHelper.showBannerAd();
        JNIHelper.loadInterstitialAd();
        JNIHelper.showInterstitialAd();
        idle(1500);
        assertEquals(null, child(frame(activity), IronSourceBannerLayout.class));
        assertFalse(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_INTERSTITIAL));
        // Expects no interstitial_call event at all: the blocked calls are not even tracked,
        // unlike interstitialLoadsShowsAndTracksItsEvents.
        assertFalse(logs("Answers").toString().contains("interstitial_call"));
        assertTrue(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_REWARDED_VIDEO));
    }
}
