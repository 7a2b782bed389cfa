/*
 * Contract for adding or removing push device tokens and for handling push payload maps.
 */
package com.miridex.sfarasdk;

import java.util.Map;

public interface MiridexSDKAppBindings {
    void addPushDeviceToken(String token);

    void removePushDeviceToken(String token);

    boolean handlePushNotification(Map<String, String> map);
}
