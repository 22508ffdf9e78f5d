/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

import java.io.Serializable;

/** A publication edition; its name names the publication. */
public class Locale implements Serializable {
    private final String name;

    public Locale(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
