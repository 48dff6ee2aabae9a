// Stand-in for Play Billing's purchase, read from the store's JSON purchase data.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final JSONObject mPurchaseData;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mPurchaseData = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mPurchaseData.optString("productId");
    }

    public String getPurchaseToken() {
        return mPurchaseData.optString("purchaseToken");
    }
}
