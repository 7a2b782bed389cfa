/*
 * Receiver whose onReceive is empty, so any broadcast it gets has no effect.
 */
package com.miridex.sfarasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceBootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
