/*
 * Stand-in for Google Play services analytics' HitBuilders (not served by any registry here):
 * only the event builder the app calls. setCategory, setAction and setLabel, then build() gives the hit's parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("&el", label);
            return this;
        }

        /**
         * No "&t" hit type is set here, while the real EventBuilder sets it to "event".
         */
        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
