/*
 * Stand-in for the OneSignal push service's client (com.onesignal:OneSignal 3.x), which no registry
 * here serves. It makes no connection: it hands back an id for this install of the app and no
 * registration id.
 */
package com.onesignal;

import java.util.UUID;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String userId = UUID.randomUUID().toString();

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(userId, null);
    }
}
