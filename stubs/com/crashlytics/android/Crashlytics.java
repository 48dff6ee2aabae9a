// Stand-in for the Crashlytics kit: crash reporting that Fabric.with starts.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
