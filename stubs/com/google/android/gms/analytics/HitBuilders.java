// Stand-in for Google Analytics v4's HitBuilders (play-services-analytics is not served here):
// each hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {

        /**
         * Fields here are keyed by plain names such as "hitType", "category", "action", "label",
         * "value" and "dimension" plus the index, unlike Google Analytics, which keys them by
         * protocol parameters such as "&t", "&ec", "&ea", "&el", "&ev" and "&cd" plus the index.
         */
        private final Map<String, String> mFields = new LinkedHashMap<String, String>();

        HitBuilder(String hitType) {
            mFields.put("hitType", hitType);
        }

        @SuppressWarnings("unchecked")
        T set(String field, String value) {
            mFields.put(field, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("dimension" + index, dimension);
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(mFields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

        public AppViewBuilder() {
            super("screenview");
        }
    }
}
