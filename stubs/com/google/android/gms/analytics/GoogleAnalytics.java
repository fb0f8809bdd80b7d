/*
 * Stand-in for Google Play services analytics' GoogleAnalytics (not served by any registry here):
 * only the members the app calls. It hands out a Tracker that logs each hit instead of sending it.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        // A new object on each call, whereas the real getInstance returns a single shared
        // instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
