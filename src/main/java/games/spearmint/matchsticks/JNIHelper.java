/*
 * Bridges the native game code and the Android activity. The three native methods are implemented
 * in native code and called from Java to report finished games, rewarded videos and purchases.
 * Every static Java method forwards to the instance returned by GameActivity.getActivity() and
 * adds no logic of its own.
 */
package games.spearmint.matchsticks;

public class JNIHelper {
    public static native void handleFinishGame();

    public static native void handleRewardedVideoComplete();

    /**
     * Called by BillingActivity on the GL thread once a purchase has been handled, with the
     * catalogue SKU.
     */
    public static native void handlePurchaseComplete(String sku);

    public static void updateUserProperty(String key, String value) {
        GameActivity.getActivity().updateUserProperty(key, value);
    }

    public static void trackEvent(String eventName, String paramsJson) {
        GameActivity.getActivity().trackEvent(eventName, paramsJson);
    }

    public static void handleGameExit() {
        GameActivity.getActivity().handleGameExit();
    }

    public static void shareApp() {
        GameActivity.getActivity().shareApp();
    }

    public static void support() {
        GameActivity.getActivity().support();
    }

    public static void rateApp() {
        GameActivity.getActivity().rateApp();
    }

    public static void showLeaderboard() {
        GameActivity.getActivity().showLeaderboard();
    }

    public static void updateHighScore(int type, int score) {
        GameActivity.getActivity().updateHighScore(type, score);
    }

    public static void showBannerAd() {
        GameActivity.getActivity().showBannerAd();
    }

    public static void hideBannerAd() {
        GameActivity.getActivity().hideBannerAd();
    }

    public static void loadInterstitialAd() {
        GameActivity.getActivity().loadInterstitialAd();
    }

    public static void showInterstitialAd() {
        GameActivity.getActivity().showInterstitialAd();
    }

    public static void showRewardedVideo() {
        GameActivity.getActivity().showRewardedVideo();
    }

    public static boolean isAdAvailable(int type) {
        return GameActivity.getActivity().isAdAvailable(type);
    }

    public static void startPurchase(String sku) {
        GameActivity.getActivity().startPurchase(sku);
    }

    public static void restorePurchase() {
        GameActivity.getActivity().restorePurchase();
    }

    /**
     * Returns the comma-joined "sku_price" string built after the store query, or an empty string
     * before that query succeeds.
     */
    public static String getLocalPrice() {
        return GameActivity.getActivity().getLocalizedPrice();
    }

    public static void performHapticFeedback(int type) {
        GameActivity.getActivity().performHapticFeedback(type);
    }
}
