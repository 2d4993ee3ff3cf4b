/*
 * Stand-in for Crashlytics (a crash reporting service's kit), written for this project's build
 * from the call in StartupActivity. It is not the real SDK: it reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
