/*
 * Posts a token-expiry notification when its alarm fires, but only if an access token exists and
 * the session reports that expiry should be shown.
 */
package com.zenlara.mentor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlara.mentor.MentorNotification;
import com.zenlara.mentor.network.SessionManager;

import org.apache.log4j.Logger;

public class TokenExpiryAlarmReceiver extends BroadcastReceiver {

    Logger log = Logger.getLogger(TokenExpiryAlarmReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        String token= SessionManager.Companion.getInstance().getAccessToken();
        // An empty token means no user is logged in, so no notification is shown.
        if(token.isEmpty()){
            return;
        }
        if(SessionManager.Companion.getInstance().shouldShowTokenExpired()){
           try {
               // The check is repeated inside the try, so an exception from it or from creating
               // the notification is logged instead of thrown; the outer check stays outside the
               // try.
               boolean isTokenExpired = SessionManager.Companion.getInstance().shouldShowTokenExpired();
               if(isTokenExpired){
                   MentorNotification.INSTANCE.createTokenExpiryNotification();
               }

           }catch(Exception ex){
               log.error("Exception:"+ex.getLocalizedMessage());
           }
        }

    }
}
