/* Stand-in for the SDK's context holder: the application and the services the SDK builds on it. */
package com.ralrelix.internal;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.ralrelix.internal.device.DeviceInfo;
import com.ralrelix.internal.events.sender.EventSender;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.location.BluetoothStateMonitor;
import com.ralrelix.internal.status.BluetoothStateStore;

public final class AndroidContextHolder {
    private static final AndroidContextHolder INSTANCE = new AndroidContextHolder();
    private static Application application;
    private final HttpClient httpClient = new HttpClient();
    private final DeviceInfo deviceStore = new DeviceInfo();
    private final EventSender eventBus = new EventSender();
    private BluetoothStateMonitor permissionMonitor;

    public static AndroidContextHolder getInstance() {
        return INSTANCE;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    /** The SDK's settings, and where its server is set ("api_url"). */
    public SharedPreferences getAppSettings() {
        return application.getSharedPreferences("ralrelix", Context.MODE_PRIVATE);
    }

    public ConnectivityManager getConnectivity() {
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public DeviceInfo getDeviceStore() {
        return deviceStore;
    }

    public EventSender getEventBus() {
        return eventBus;
    }

    public synchronized BluetoothStateMonitor getPermissionMonitor() {
        if (permissionMonitor == null) {
            permissionMonitor = new BluetoothStateMonitor(new BluetoothStateStore(), deviceStore,
                    () -> application.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED,
                    () -> (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE));
        }
        return permissionMonitor;
    }
}
