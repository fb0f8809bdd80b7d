/*
 * Stand-in for Google Play services analytics' event builder under the shrunk name the app calls
 * (HitBuilders.EventBuilder): a(category), b(action), c(label), then a() gives the hit's parameters.
 */
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class g {

    private final Map<String, String> hit = new HashMap<>();

    public g a(String category) {
        hit.put("&ec", category);
        return this;
    }

    public g b(String action) {
        hit.put("&ea", action);
        return this;
    }

    public g c(String label) {
        hit.put("&el", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
