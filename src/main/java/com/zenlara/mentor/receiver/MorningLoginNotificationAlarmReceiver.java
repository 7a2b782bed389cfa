/*
 * Shows the login notification whenever its alarm broadcast arrives, without reading the intent or
 * checking the session state first.
 */
package com.zenlara.mentor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.MentorNotification;

import org.apache.log4j.Logger;

public class MorningLoginNotificationAlarmReceiver extends BroadcastReceiver {

    Logger log = Logger.getLogger(MorningLoginNotificationAlarmReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("Create Login notification");
        // The MentorNotification singleton builds and posts the notification; the context passed
        // to this receiver is not used.
        MentorNotification.INSTANCE.createLoginNotification();
    }
}
