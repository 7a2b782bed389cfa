/*
 * Stand-in for the MSAL sign-in library (not to be had here): creates the single-account client. The
 * configuration resource is taken as given; no directory service is asked. See
 * SingleAccountPublicClientApplication for what the client does.
 */
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PublicClientApplication {

    public static void createSingleAccountPublicClientApplication(
            Context context, int configFileResourceId,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        SingleAccountPublicClientApplication application =
                new SingleAccountPublicClientApplication(context.getApplicationContext());
        // Like the library, the listener is called back later on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(application));
    }
}
