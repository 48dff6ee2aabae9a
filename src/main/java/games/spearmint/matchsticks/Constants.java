/*
 * Holds compile-time values shared across the app: numeric ad event codes, the notification
 * channel id used by LocalNotifManager, share text, and ad network identifiers.
 */
package games.spearmint.matchsticks;

public class Constants {
    /**
     * Event codes run from 1 to 6, with rewarded-video events first and interstitial events after.
     * Each value must stay distinct.
     */
    public static final int AD_EVENT_REWARDED_CALL = 1;
    public static final int AD_EVENT_REWARDED_STARTED = 2;
    public static final int AD_EVENT_REWARDED_COMPLETED = 3;
    public static final int AD_EVENT_INTERSTITIAL_CALL = 4;
    public static final int AD_EVENT_INTERSTITIAL_OPENED = 5;
    public static final int AD_EVENT_INTERSTITIAL_CLOSED = 6;
    public static final String NOTIF_CHANNEL_NAME = "general_notif";

    public static final String SHARE_LINK = "https://share.example/app";

    public static final String SHARE_MESSAGE = "Match Sticks is pretty cool. Check it out on Google Play. See if you can beat my high score!";

    public static final String APP_NAME = "Match Sticks";

    public static final String IRON_SOURCE_KEY = "YOUR_IRON_SOURCE_KEY";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    public static final String ADMOB_BANNER_UNIT = "YOUR_ADMOB_BANNER_UNIT";
    public static final String ADMOB_INTERSTITIAL_UNIT = "YOUR_ADMOB_FULLSCREEN_UNIT";
    public static final String ADMOB_REWARDED_UNIT = "YOUR_ADMOB_FULLSCREEN_UNIT";
}
