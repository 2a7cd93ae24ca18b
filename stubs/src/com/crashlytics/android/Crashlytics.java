// Stand-in for Crashlytics (crash reporting service, not served): the kit SplashActivity hands to
// Fabric.with. Crashes are left to the default handler; nothing is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
