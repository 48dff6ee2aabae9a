/*
 * Base cocos2d-x activity holding the platform services the game calls. These are a Handler behind
 * the two run methods, alerts, progress dialogs and toasts, share and support intents, local
 * notification scheduling, haptics, and event tracking to both Facebook App Events and Crashlytics
 * Answers. Most public methods post their body through run, so they can be called from other
 * threads while the work happens on the handler's thread. onCreate caches the country code before
 * the first event is tracked, and callers attach it through getCountry. Game exit goes back to
 * native code through runOnGLThread.
 */
package games.spearmint.matchsticks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;

import io.fabric.sdk.android.Fabric;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGameActivity extends Cocos2dxActivity {

    /**
     * Created along with the activity, so it posts to the looper of the thread that constructs the
     * activity; both run methods use it.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts back presses inside the 5-second window; see handleGameExit.
     */
    private int mExitTryCount = 0;
    private ProgressDialog mProgressDialog = null;

    /**
     * Filled once in onCreate; empty until then.
     */
    private String mCountryCode = "";

    // Overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        // Must run before trackNewInstall, which reads the code through getCountry.
        mCountryCode = fetchCountryCode();

        LocalNotifManager.createNotifChannel(this);

        trackNewInstall();
    }

    private void trackNewInstall() {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference limits this event to once per install. The flag is written right after
        // trackEvent returns, before its delayed send actually runs.
        if (preferences.getBoolean("new_install_tracked", false))
            return;

        trackEvent("new_install", "{\"country\":\"" + getCountry() + "\"}");

        preferences.edit().putBoolean("new_install_tracked", true).apply();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Delayed one second after each resume; scheduleNotif cancels and reschedules every time.
        run(() -> scheduleNotif(), 1000);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    // Post work on the UI handler

    public void run(Runnable runnable) {

        // A null handler or task is ignored rather than throwing.
        if (mHandler == null || runnable == null)
            return;

        mHandler.post(runnable);
    }

    public void run(Runnable runnable, long delay) {

        if (mHandler == null || runnable == null)
            return;

        mHandler.postDelayed(runnable, delay);
    }

    public void alert(String string) {

        run(() -> {

            try {
                // Any exception while building or showing the dialog is printed and the alert is
                // dropped.
                new AlertDialog.Builder(this).setTitle("Match Sticks").setMessage(string).setPositiveButton(android.R.string.ok, null).show();
            }
            catch (Exception e) {

                e.printStackTrace();
            }
        });
    }

    public String fetchCountryCode() {

        String countryCode = "";

        try {

            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // Network country from the telephony service; an exception or empty value falls
            // through to the device locale.
            countryCode = telephonyManager.getNetworkCountryIso();
        }
        catch (Exception e) {

            e.printStackTrace();
        }

        if (TextUtils.isEmpty(countryCode)) {

            // API 24 and later read the first entry of the locale list, while older versions use
            // the single locale field. Example: no network country and locale en_US gives "US".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryCode = getResources().getConfiguration().getLocales().get(0).getCountry();
            }
            else {
                countryCode = getResources().getConfiguration().locale.getCountry();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            // An empty result from both sources is replaced by "unknown".
            countryCode = "unknown";
        }

        return countryCode;
    }

    public String getCountry() {

        return mCountryCode;
    }

    public void shareApp() {

        run(() -> {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Match Sticks is pretty cool. Check it out on Google Play. See if you can beat my high score! https://share.example/matchsticks");
            intent.setType("text/plain");

            startActivity(Intent.createChooser(intent, "Share"));
        });
    }

    public void support() {

        run(() -> {

            String version = "";

            try {
                // If the lookup fails, version stays empty and the subject reads "Match Sticks
                // Android(V)".
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
            catch (Exception e) {

                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Match Sticks Android(V" + version + ")");
            startActivity(Intent.createChooser(intent, "Choose your Email application..."));
        });
    }

    public void trackFBEvent(String eventName) {

        run(() -> {

            // A new logger is made on each call, posted to the handler.
            AppEventsLogger.newLogger(BaseGameActivity.this).logEvent(eventName);
        });
    }

    public void trackEvent(String eventName, String paramsJson) {

        // These names also log a standard Facebook event, posted at once, in addition to the
        // custom event logged below.
        if (eventName.equalsIgnoreCase("rewarded_ad_started")) {

            trackFBEvent("AdImpression");
        }
        else if (eventName.equalsIgnoreCase("interstitial_opened")) {

            trackFBEvent("fb_mobile_content_view");
        }
        else if (eventName.equalsIgnoreCase("level_up")) {

            trackFBEvent("fb_mobile_level_achieved");
        }
        else if (eventName.equalsIgnoreCase("tutorial_completed")) {

            trackFBEvent("fb_mobile_tutorial_completion");
        }

        // The custom event goes to both Facebook and Answers one second later.
        run(() -> {

            try {

                AppEventsLogger fb = AppEventsLogger.newLogger(BaseGameActivity.this);
                CustomEvent customEvent = new CustomEvent(eventName);

                // With no params, only the event name is logged.
                if (TextUtils.isEmpty(paramsJson)) {

                    fb.logEvent(eventName);
                    Answers.getInstance().logCustom(customEvent);

                    return;
                }

                JSONObject jsonObject = new JSONObject(paramsJson);

                Iterator<String> keys = jsonObject.keys();

                Bundle bundle = new Bundle();

                while (keys.hasNext()) {

                    String key = keys.next();

                    // Values are sorted by runtime class, and types not listed, such as nested
                    // objects, arrays or null, are left out of both outputs. Example:
                    // {"country":"US"} takes the String branch and adds country=US to the Answers
                    // event and the Bundle.
                    Class cls = jsonObject.get(key).getClass();

                    if (cls == String.class) {

                        customEvent.putCustomAttribute(key, jsonObject.getString(key));
                        bundle.putString(key, jsonObject.getString(key));
                    }
                    else if (cls == Integer.class) {

                        customEvent.putCustomAttribute(key, jsonObject.getInt(key));
                        bundle.putInt(key, jsonObject.getInt(key));
                    }
                    else if (cls == Double.class) {

                        customEvent.putCustomAttribute(key, jsonObject.getDouble(key));
                        bundle.putDouble(key, jsonObject.getDouble(key));
                    }
                    else if (cls == Boolean.class) {

                        // Answers gets booleans as 1 or 0, while the Bundle keeps true or false.
                        customEvent.putCustomAttribute(key, jsonObject.getBoolean(key) ? 1 : 0);
                        bundle.putBoolean(key, jsonObject.getBoolean(key));
                    }
                }

                fb.logEvent(eventName, bundle);
                Answers.getInstance().logCustom(customEvent);
            }
            catch (JSONException e) {

                // Malformed JSON fails at parsing, so nothing is logged for this event, not even
                // its name.
                e.printStackTrace();
            }
        }, 1000);
    }

    public void handleGameExit() {

        run(() -> {

            // Example: the first press makes the count 1, shows the toast and resets to 0 after 5
            // s. A second press within those 5 s makes it 2, schedules the notification and tells
            // the game to finish on the GL thread.
            mExitTryCount++;

            if (mExitTryCount >= 2) {

                scheduleNotif();

                runOnGLThread(JNIHelper::handleFinishGame);
            }
            else {

                Toast.makeText(this, "Press again to close Match Sticks.", Toast.LENGTH_SHORT).show();

                // Posted straight to mHandler; each first press queues its own reset.
                mHandler.postDelayed(() -> {

                    mExitTryCount = 0;
                }, 5000);
            }
        });
    }

    private void scheduleNotif() {

        LocalNotifManager.cancelNotif(this);
        LocalNotifManager.scheduleNotif(this, 1, 24);
    }

    public void showProgressDialog() {

        run(() -> {

            // A dialog that is already showing is kept, so overlapping requests show one dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing())
                return;

            try {

                mProgressDialog = new ProgressDialog(this);

                mProgressDialog.setTitle("Match Sticks");
                mProgressDialog.setMessage("Please wait...");

                mProgressDialog.show();
            }
            catch (Exception e) {

                e.printStackTrace();

                // Nulled on failure so the next call tries again.
                mProgressDialog = null;
            }
        });
    }

    public void hideProgressDialog() {

        run(() -> {

            if (mProgressDialog != null && mProgressDialog.isShowing()) {

                mProgressDialog.dismiss();

                // Nulled after dismissal so the next showProgressDialog creates a new dialog.
                mProgressDialog = null;
            }
        });
    }

    public void updateUserProperty(String key, String value) {

        run(() -> {

            Bundle parameters = new Bundle();
            parameters.putString(key, value);

            // The response callback is empty, so the result is not checked.
            AppEventsLogger.updateUserProperties(parameters, response -> {});
        });
    }

    public void performHapticFeedback(int constant) {

        int type = HapticFeedbackConstants.LONG_PRESS;

        // Codes 1 and 2 pick a feedback type. Any other value leaves LONG_PRESS.
        switch (constant) {
            case 1 : type = HapticFeedbackConstants.VIRTUAL_KEY; break;
            case 2 : type = HapticFeedbackConstants.KEYBOARD_TAP; break;
        }

        // Not posted through run, so the GL surface view is used from the calling thread.
        getGLSurfaceView().performHapticFeedback(type);
    }
}
