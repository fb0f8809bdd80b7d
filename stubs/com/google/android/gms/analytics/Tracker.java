/*
 * Stand-in for Google Play services analytics' Tracker (not served by any registry here):
 * a hit the app sends with send(map) is written to the log under the tag "Tracker", nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit);
    }
}
