// Stand-in for Answers: reports each custom and purchase event with its name and attributes
// through android.util.Log (tag "Answers").
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers sInstance = new Answers();

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom " + event.name + " " + event.attributes);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", "purchase " + event.attributes);
    }
}
