/* Stand-in for the Experience SDK's notification-click receiver: while monitoring, a click hands the notification's action to ExperienceCore.launchApp. */
package com.ralrelix.experience.internal.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.experience.internal.ExperienceCore;
import com.ralrelix.internal.common.DeviceInfo;

public final class NotificationClickedReceiver extends BroadcastReceiver {
    private final ExperienceCore core;
    private final DeviceInfo deviceInfo;

    public NotificationClickedReceiver(Context context, ExperienceCore core, DeviceInfo deviceInfo) {
        this.core = core;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ActionImpl action = intent.getParcelableExtra("NOTIFICATION_ACTION_KEY");
        if (action != null && deviceInfo.isMonitoring()) {
            core.launchApp(action);
        }
    }
}
