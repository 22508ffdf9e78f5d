/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

import java.util.Map;

/** The publication's settings, from the document's "preferences". */
public class UserPreferences {
    private final Map<String, String> values;

    UserPreferences(Map<String, String> values) {
        this.values = values;
    }

    public String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
