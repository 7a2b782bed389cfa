/*
 * Adds headers naming the SDK platform and version and the calling app to each outgoing request,
 * then passes it on.
 */
package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the calling app on every request: its application id and version from MiridexSDKConfig,
 * with the SDK's platform and version.
 */
public class AppInfoInterceptor implements Interceptor {

    public final String applicationId;
    public final String applicationVersion;

    public AppInfoInterceptor(String applicationId, String applicationVersion) {
        this.applicationId = applicationId;
        this.applicationVersion = applicationVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value the request already had under these names, so the platform
        // and version are always these constants.
        Request.Builder request = chain.request().newBuilder()
                .header("X-Sdk-Platform", "android")
                .header("X-Sdk-Version", "5.7.0");
        // A null id or version leaves that header off instead of sending an empty value.
        if (applicationId != null) {
            request.header("X-Application-Id", applicationId);
        }
        if (applicationVersion != null) {
            request.header("X-Application-Version", applicationVersion);
        }
        return chain.proceed(request.build());
    }
}
