// Stand-in for the Crashlytics kit that Fabric.with receives.
package com.crashlytics.android;

/**
 * Empty, unlike the real kit, which reports crashes.
 */
public class Crashlytics {
}
