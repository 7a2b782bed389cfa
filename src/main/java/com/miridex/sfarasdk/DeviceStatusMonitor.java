/*
 * Keeps one lazily created monitor that holds a list of registered broadcast receivers plus the
 * observer and disposable for periodic status reports. Each of the five static receivers logs a
 * verbose line and passes its matching DeviceStatus type to DeviceStatusReporter.reportStatus,
 * which builds the event and may emit it. unregisterAll undoes every registration recorded in the
 * list, using the SDK context.
 */
package com.miridex.sfarasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import appcontext.SdkManager;
import com.miridex.salsdk.models.DeviceStatus;
import logging.MiridexLogger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class DeviceStatusMonitor {

    public static final Object lock = new Object();
    /**
     * Volatile so that a thread seeing a non-null value in the double-checked getInstance also
     * sees a fully constructed monitor.
     */
    public volatile static DeviceStatusMonitor instance;
    /**
     * Every entry must have been registered on the SdkManager context, because unregisterAll
     * unregisters each one from that context and Android throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    public Observer<Long> periodicObserver;
    /**
     * Filled in by PeriodicReportObserver.onSubscribe, so it stays null until that observer has
     * been subscribed.
     */
    public Disposable periodicDisposable;

    public static BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MiridexLogger.logVerbose("c", "Screen On!");
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.ScreenOn);
        }
    };

    public static BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MiridexLogger.logVerbose("c", "Screen Off!");
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.ScreenOff);
        }
    };

    public static BroadcastReceiver batteryLowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MiridexLogger.logVerbose("c", "Battery Low!");
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.BatteryLow);
        }
    };

    public static BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MiridexLogger.logVerbose("c", "Power connected!");
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.PowerConnected);
        }
    };

    public static BroadcastReceiver powerDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MiridexLogger.logVerbose("c", "Power disconnected!");
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.PowerDisconnected);
        }
    };

    public static DeviceStatusMonitor getInstance() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock stops two racing first callers from each creating a monitor.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DeviceStatusMonitor();
                }
            }
        }
        return instance;
    }

    public DeviceStatusMonitor() {}

    public final void unregisterAll() {
        final Context context = SdkManager.getInstance().context;
        for (final BroadcastReceiver receiver : receivers) {
            context.unregisterReceiver(receiver);
        }
        // Emptied only after the loop, so a second call does nothing; if an unregister call
        // throws, the loop stops and the list is left as it was.
        receivers.clear();
    }
}
