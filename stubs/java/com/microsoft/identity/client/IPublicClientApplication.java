/*
 * Stand-in for the MSAL sign-in library (not to be had here): the client application type and the
 * listener that receives a newly created single-account client.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {

    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
