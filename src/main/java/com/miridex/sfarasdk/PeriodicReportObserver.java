/*
 * Receives a stream of Long ticks and reports a PeriodicReport device status on each one, ignoring
 * the tick value. It reports only while a DeviceStatusMonitor exists. onSubscribe hands the
 * subscription's Disposable to the owning monitor, which can cancel it through that field. Errors
 * and completion are only logged.
 */
package com.miridex.sfarasdk;

import com.miridex.salsdk.models.DeviceStatus;
import logging.MiridexLogger;
import utils.SdkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PeriodicReportObserver implements Observer<Long> {

    public final DeviceStatusMonitor owner;

    public PeriodicReportObserver(final DeviceStatusMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Each new subscription overwrites the owner's previous disposable.
        owner.periodicDisposable = d;
    }

    @Override
    public void onNext(Long aLong) {
        // Ticks do nothing until DeviceStatusMonitor.getInstance has created the monitor.
        if (DeviceStatusMonitor.instance != null) {
            DeviceStatusReporter.getInstance().reportStatus(DeviceStatus.Type.PeriodicReport);
        }
    }

    @Override
    public void onError(Throwable e) {
        // By the Observer contract, no more ticks arrive after onError, so periodic reports stop.
        MiridexLogger.logError("c", "Error processing event " + SdkUtils.getStackTrace(e));
    }

    @Override
    public void onComplete() {
        MiridexLogger.logVerbose("c", "device status events complete");
    }
}
