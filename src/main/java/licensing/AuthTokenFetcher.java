package licensing;

import app.session.Session;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.sfarasdk.MiridexSDK;

import io.reactivex.Completable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import logging.MiridexLogger;

/**
 * Asks the app's AuthTokenHandler for a token and keeps it in Session for AuthHeaderInterceptor.
 * Without a handler the requests go out with the token held so far. An empty token, a callback
 * error or no answer within 30 seconds fails the chain and is published on the error stream.
 */
public class AuthTokenFetcher {

    public Completable fetchAuthToken() {
        return Completable.create(emitter -> {
            final MiridexSDK.AuthTokenHandler handler = MiridexSDK.shared.getAuthTokenHandler();
            if (handler == null) {
                emitter.onComplete();
                return;
            }
            handler.getToken(new MiridexSDK.AuthTokenCallback() {
                @Override
                public void onSuccess(String token) {
                    if (token == null || token.isEmpty()) {
                        ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_AUTH_TOKEN);
                        emitter.tryOnError(new Throwable("Empty auth token"));
                        return;
                    }
                    Session.getInstance().token = token;
                    emitter.onComplete();
                }

                @Override
                public void onError(String error) {
                    MiridexLogger.logError("AuthTokenFetcher", "Auth token callback error: " + error);
                    ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.AUTH_TOKEN_CALLBACK_ERROR);
                    emitter.tryOnError(new Throwable(error));
                }
            });
        }).timeout(30, TimeUnit.SECONDS)
                .doOnError(error -> {
                    if (error instanceof TimeoutException) {
                        ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.AUTH_TOKEN_TIMEOUT);
                    }
                });
    }
}
