/*
 * Handles in-app purchases for the game. It reads the product catalogue from a raw JSON resource,
 * connects to Google Play Billing, fetches store details for every catalogue SKU, and keeps a
 * comma-joined price string. Both purchases and restores end in onPurchasesUpdated. That method
 * looks up each product, logs analytics for fresh buys, consumes consumables, removes ads and
 * tells the native game code on the GL thread. mSKUDetails also acts as the readiness gate: it
 * stays null until the SKU query succeeds and becomes null again after a disconnect.
 */
package games.spearmint.matchsticks;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BillingActivity extends AdActivity implements PurchasesUpdatedListener {
    /**
     * Catalogue parsed from R.raw.products, in file order. getIProduct and queryItems both read
     * it, so it must be filled before the billing connection starts.
     */
    protected ArrayList<IProduct> mIProducts = new ArrayList<>();
    private BillingClient mBillingClient = null;
    private List<SkuDetails> mSKUDetails = null;
    /**
     * Store prices as "sku_price" pairs joined by commas; it stays empty until a SKU query
     * succeeds.
     */
    private String mLocalizedPrice = "";
    /**
     * startPurchase sets this to false and restorePurchase sets it to true. The delayed purchase
     * handlers read it later to decide whether to log analytics.
     */
    private boolean mRestorePurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the client connects so that queryItems, called from the setup callback, sees
        // the full SKU list.
        loadBillingProducts();
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int resultCode) {
                if (resultCode == BillingClient.BillingResponse.OK) {
                    queryItems();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Once the details are cleared, startPurchase and restorePurchase show their
                // failure alert instead of calling the client.
                mSKUDetails = null;
            }
        });
    }

    /**
     * Each array entry needs the keys sku, title, consumable, type, price and amount. Indexes are
     * 1-based by position, so the third entry gets index 3. Any I/O or JSON error ends the loop
     * and only prints the trace, and the entries added before the error stay in the list.
     */
    private void loadBillingProducts() {
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.products);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            JSONArray jsonArray = new JSONArray(new String(buffer, "UTF-8"));
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mIProducts.add(
                        new IProduct(
                                i + 1,
                                jsonObject.getString("sku"),
                                jsonObject.getString("title"),
                                jsonObject.getBoolean("consumable"),
                                jsonObject.getString("type"),
                                jsonObject.getDouble("price"),
                                jsonObject.getInt("amount")
                        )
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the SKU without regard to case, and the first hit wins. Returns null when the store
     * reports a SKU that is not in the catalogue.
     */
    private IProduct getIProduct(String sku) {
        for (IProduct iProduct : mIProducts) {
            if (iProduct.sku.equalsIgnoreCase(sku)) {
                return iProduct;
            }
        }
        return null;
    }

    private void queryItems() {
        List<String> skuList = new ArrayList<>();
        for (IProduct iProduct : mIProducts) {
            skuList.add(iProduct.sku);
        }

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // On success the list is stored and the price string is rebuilt. For example, SKUs a and b
        // priced $0.99 and $1.99 give "a_$0.99,b_$1.99". On any other response both fields keep
        // their earlier values.
        mBillingClient.querySkuDetailsAsync(skuDetailsParams.build(), (responseCode, skuDetailsList) -> {
            if (responseCode == BillingClient.BillingResponse.OK) {
                mSKUDetails = skuDetailsList;
                mLocalizedPrice = "";
                for (SkuDetails skuDetails : mSKUDetails) {
                    mLocalizedPrice += skuDetails.getSku() + "_" + skuDetails.getPrice() + ",";
                }
                // drop the trailing separator
                if (mLocalizedPrice.length() > 10) {
                    mLocalizedPrice = mLocalizedPrice.substring(0, mLocalizedPrice.length() - 1);
                }
            }
        });
    }

    /**
     * The purchase result arrives asynchronously through onPurchasesUpdated, the listener
     * registered in onCreate.
     */
    public void startPurchase(String sku) {
        run(() -> {
            mRestorePurchase = false;
            if (mSKUDetails != null) {
                BillingFlowParams billingParams = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build();
                mBillingClient.launchBillingFlow(this, billingParams);
            } else {
                alert("Unable to complete your purchase!");
            }
        });
    }

    /**
     * Marks the coming results as restores. onPurchasesUpdated then skips analytics but still
     * consumes, removes ads and notifies native code for each past purchase.
     */
    public void restorePurchase() {
        run(() -> {
            mRestorePurchase = true;
            if (mSKUDetails != null) {
                mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (responseCode, purchasesList) -> {
                    onPurchasesUpdated(responseCode, purchasesList);
                });
            } else {
                alert("Unable to restore your purchase!");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> purchases) {
        if (resultCode == BillingClient.BillingResponse.OK && purchases != null) {
            // The counter is incremented inside the delay expression, so the first purchase runs
            // after 200 ms, the second after 400 ms, and so on.
            int index = 0;
            // each purchase is handled 200 ms after the previous one
            for (Purchase purchase : purchases) {
                run(() -> {
                    IProduct iProduct = getIProduct(purchase.getSku());

                    if (!mRestorePurchase) {
                        // Analytics uses the catalogue price and always tags it as USD, not the
                        // localized store price.
                        Answers.getInstance()
                                .logPurchase(new PurchaseEvent()
                                        .putItemPrice(BigDecimal.valueOf(iProduct.price))
                                        .putCurrency(Currency.getInstance("USD"))
                                        .putItemName(iProduct.title)
                                        .putItemType(iProduct.type)
                                        .putItemId(iProduct.sku)
                                        .putSuccess(true));
                    }

                    if (iProduct.consumable) {
                        consumePurchase(purchase);
                    }

                    // The catalogue type string is compared without regard to case, so "remove
                    // ads" also matches.
                    if (iProduct.type.equalsIgnoreCase("Remove Ads")) {
                        removeAds();
                    }

                    // The native callback is posted to the GL thread rather than called from this
                    // handler's thread.
                    runOnGLThread(() -> {
                        JNIHelper.handlePurchaseComplete(iProduct.sku);
                    });
                }, (index += 1) * 200);
            }
        } else {
            // Any non-OK code, including a user cancelling, or a null list shows the failure
            // alert.
            alert("Unable to complete your purchase!");
        }
    }

    /**
     * The consume response is not checked; the callback is empty.
     */
    private void consumePurchase(Purchase purchase) {
        run(() -> {
            mBillingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode, outToken) -> {
            });
        });
    }

    public String getLocalizedPrice() {
        return mLocalizedPrice;
    }
}
