// Stand-in for Play Billing's connection callbacks.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);
    void onBillingServiceDisconnected();
}
