package network;

import app.session.Session;

import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the token AuthTokenFetcher put in Session as a bearer Authorization header. A 401 answer
 * is published as AUTH_TOKEN_UNAUTHORIZED and handed on to the caller unchanged.
 */
public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final String token = Session.getInstance().token;
        if (token != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        final Response response = chain.proceed(request);
        if (response.code() == 401) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.AUTH_TOKEN_UNAUTHORIZED);
        }
        return response;
    }
}
