/*
 * Stand-in for the MSAL sign-in library (not to be had here): a single-account client with no directory
 * service behind it. Sign-in signs in the account it is given (the login hint) and answers with an id
 * token naming that user: JWT-shaped, unsigned ("alg":"none"), whose payload holds the user name
 * ("sub", "preferred_username"), issue and expiry times. The account is kept in the app's preferences,
 * so a later client sees it: silent refresh answers a fresh token for it, or asks for a sign-in when
 * none is kept; sign-out forgets it. Results are called back on the main thread.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.microsoft.identity.client.exception.MsalUiRequiredException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;

class SingleAccountPublicClientApplication implements ISingleAccountPublicClientApplication {

    private static final String PREFERENCES = "msal_stand_in";
    private static final String USERNAME_KEY = "username";
    private static final long TOKEN_LIFETIME_MS = 3600000L;

    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SingleAccountPublicClientApplication(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        preferences.edit().putString(USERNAME_KEY, loginHint).apply();
        IAuthenticationResult result = resultFor(loginHint);
        mainHandler.post(() -> callback.onSuccess(result));
    }

    @Override
    public void acquireTokenSilentAsync(String[] scopes, String authority, SilentAuthenticationCallback callback) {
        String username = preferences.getString(USERNAME_KEY, null);
        if (username == null) {
            mainHandler.post(() -> callback.onError(new MsalUiRequiredException("No account is signed in")));
        } else {
            IAuthenticationResult result = resultFor(username);
            mainHandler.post(() -> callback.onSuccess(result));
        }
    }

    @Override
    public void signOut(SignOutCallback callback) {
        preferences.edit().remove(USERNAME_KEY).apply();
        mainHandler.post(callback::onSignOut);
    }

    private static IAuthenticationResult resultFor(String username) {
        long now = System.currentTimeMillis();
        Date expiresOn = new Date(now + TOKEN_LIFETIME_MS);
        String idToken = idToken(username, now / 1000, expiresOn.getTime() / 1000);
        IAccount account = new IAccount() {
            @Override
            public String getUsername() {
                return username;
            }

            @Override
            public String getIdToken() {
                return idToken;
            }
        };
        return new IAuthenticationResult() {
            @Override
            public IAccount getAccount() {
                return account;
            }

            @Override
            public Date getExpiresOn() {
                return expiresOn;
            }
        };
    }

    private static String idToken(String username, long issuedAt, long expiresAt) {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject()
                    .put("sub", username)
                    .put("preferred_username", username)
                    .put("iat", issuedAt)
                    .put("exp", expiresAt);
            return base64Url(header.toString()) + "." + base64Url(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
