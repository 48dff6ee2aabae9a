// Stand-in for Facebook's AppEventsLogger: reports events, their parameters and user properties
// through android.util.Log (tag "AppEventsLogger").
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.Map;
import java.util.TreeMap;

/**
 * Nothing reaches Facebook here: events only go to Log, and updateUserProperties hands its
 * callback an empty GraphResponse on the main thread.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event " + eventName + " " + toMap(parameters));
    }

    public static void updateUserProperties(Bundle properties, GraphRequest.Callback callback) {
        Log.i(TAG, "user properties " + toMap(properties));
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse()));
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }
}
