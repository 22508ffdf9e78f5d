/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** What the registration gave. */
public class ApiInfo {
    private final String registrationId;

    ApiInfo(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
