/*
 * Contract for something that can start and stop watching phone state.
 */
package com.jallatec.DataCollector.listener.phone;

public interface PhoneStateListener {

    void registerPhoneStateListener();

    void unregisterPhoneStateListener();
}
