/*
 * Robolectric tests of in-app purchases. Prices and refused purchases are checked through
 * JNIHelper; paid purchases are fed straight into GameActivity.onPurchasesUpdated. Results are
 * read from the BillingClient, Answers and GameNative logs and from the ad_removed preference.
 * setUp launches, waits for the delayed billing setup and clears the log.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private GameActivity mActivity;

    @Before
    public void setUp() {
        mActivity = launch().get();
        idle(1500);
        ShadowLog.clear();
    }

    // A paid purchase, which the unpaid billing stand-in never delivers.
    private void deliverPaid(String sku) throws JSONException {
        // The token is derived from the SKU, for example hints_10 gives token-hints_10, which is
        // what the consume checks look for.
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}", "");
        mActivity.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase));
        // Waits 1000 ms so delayed work, such as posted consume callbacks and tracking, has run
        // before the asserts.
        idle(1000);
    }

    @Test
    public void pricesAreListedAndAnUnpaidPurchaseIsRefused() {
        assertEquals("remove_ads_$1.99,hints_10_$0.99", JNIHelper.getLocalPrice());
        JNIHelper.startPurchase("hints_10");
        idle(100);
        // launchBillingFlow in the billing client used here reports USER_CANCELED with a null
        // list, which the game shows as this alert.
        assertEquals("Unable to complete your purchase!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void paidPurchasesAreConsumedLoggedAndHandedToTheGame() throws JSONException {
        deliverPaid("hints_10");
        // hints_10 is consumed after delivery, so it can be bought again.
        assertTrue(logs("BillingClient").contains("consumed token-hints_10"));
        assertTrue(logs("Answers").get(0).startsWith("purchase {currency=USD, itemId=hints_10"));
        assertEquals("[handlePurchaseComplete hints_10]", logs("GameNative").toString());

        deliverPaid("remove_ads");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("ad_removed", false));
        // remove_ads sets ad_removed and is not consumed, since it is a one-time item.
        assertFalse(logs("BillingClient").contains("consumed token-remove_ads"));
        JNIHelper.showBannerAd();
        JNIHelper.loadInterstitialAd();
        idle(100);
        // Only the GL surface view is left in its container: no banner was added.
        assertEquals(1, ((android.view.ViewGroup) mActivity.getGLSurfaceView().getParent()).getChildCount());
        assertFalse(JNIHelper.isAdAvailable(AdActivity.AD_TYPE_INTERSTITIAL));
    }

    @Test
    public void restoredPurchasesLogNoAnswersPurchase() throws JSONException {
        // After restorePurchase, the next delivered purchase is treated as restored: the game
        // still gets it, but no Answers purchase event is logged.
        JNIHelper.restorePurchase();
        idle(100);
        deliverPaid("remove_ads");
        assertTrue(logs("Answers").stream().noneMatch(message -> message.startsWith("purchase")));
        assertEquals("[handlePurchaseComplete remove_ads]", logs("GameNative").toString());
    }
}
