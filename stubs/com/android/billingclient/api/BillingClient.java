// Stand-in for Play Billing's client; no store is reached and it answers unpaid. The connection and
// SKU details arrive a moment later, priced from the listing in listing.properties (the store's
// console); a billing flow ends cancelled with no purchase, and the purchase history is empty.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
    }

    public interface PurchaseHistoryResponseListener {
        void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    public static class Builder {

        private PurchasesUpdatedListener mListener = null;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here, while the real Play Billing builder uses it to bind to the Play
     * Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * Always reports OK and never calls onBillingServiceDisconnected; the real client can report
     * setup errors and disconnects.
     */
    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        Properties listing = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("listing.properties")) {
            listing.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.mSkus) {
            String price = listing.getProperty(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        Log.i("BillingClient", "SKU details " + details.size() + " of " + params.mSkus.size());
        post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * No purchase screen is shown, and every flow ends as USER_CANCELED with a null list; the real
     * client opens the Play purchase flow.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingClient", "billing flow for " + params.mSku + " cancelled: no payment here");
        post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    /**
     * The history is always empty, unlike the real client, which returns the user's past
     * purchases.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        post(() -> listener.onPurchaseHistoryResponse(BillingResponse.OK, new ArrayList<>()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        Log.i("BillingClient", "consumed " + purchaseToken);
        post(() -> listener.onConsumeResponse(BillingResponse.OK, purchaseToken));
    }
}
