/*
 * Checks that BluetoothStateMonitor passes permission and Bluetooth readings to its
 * BluetoothStateStore, recorded here as strings in call order.
 */
package com.ralrelix.internal.location;

import static org.junit.Assert.assertEquals;

import com.ralrelix.internal.device.DeviceInfo;
import com.ralrelix.internal.status.BluetoothStateStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothStateMonitorTest {

    /** The first readings and each change are reported; a reading like the last is not. */
    @Test
    public void reportsTheFirstReadingsAndEachChange() {
        List<String> reports = new ArrayList<>();
        BluetoothStateStore store = new BluetoothStateStore() {
            @Override
            public void locationPermissionChanged(boolean granted) {
                reports.add("permission " + granted);
            }

            @Override
            public void bluetoothStateChanged(Boolean enabled) {
                reports.add("bluetooth " + enabled);
            }
        };
        // Read through granted::get, so flipping it between the two syncs changes what the second
        // sync sees.
        AtomicBoolean granted = new AtomicBoolean(true);

        BluetoothStateMonitor monitor = new BluetoothStateMonitor(store, new DeviceInfo(), granted::get, () -> null);
        monitor.syncLocationPermission();
        // The assertion expects state 10 to be reported as bluetooth false.
        monitor.onBluetoothStateChanged(10);
        granted.set(false);
        monitor.syncLocationPermission();

        // The list keeps the order of the store calls, so the assertion checks their sequence as
        // well as their content.
        assertEquals(List.of("permission true", "bluetooth false", "permission false"), reports);
    }
}
