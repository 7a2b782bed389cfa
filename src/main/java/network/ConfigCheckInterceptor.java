package network;

import app.serialization.ConfigJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miridex.salsdk.errors.ErrorNotifier;
import com.miridex.salsdk.errors.SDKError;
import com.miridex.salsdk.licensing.V2Config;
import com.miridex.sfarasdk.MiridexSDKConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import utils.SdkUtils;

/**
 * Checks the licence server's answer before it is read as a Config. The server sends a V2Config
 * wrapper whose config text is signed with the app's API secret; only a correctly signed config
 * is handed on (with the wrapper's miridexToken added). A wrapper that cannot be read or whose
 * signature does not match is published as INVALID_LICENSE_SERVER_RESPONSE and answered as 403.
 * Non-2xx answers pass through unchanged.
 */
public class ConfigCheckInterceptor implements Interceptor {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(V2Config.class, new ConfigJsonAdapter()).create();

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return response;
        }
        final MediaType contentType = body.contentType();
        final String text = body.string();

        JsonObject config = null;
        try {
            final V2Config v2Config = gson.fromJson(text, V2Config.class);
            final String secret = MiridexSDKConfig.get().getApiSecret();
            if (v2Config != null && v2Config.getConfig() != null && v2Config.getSignature() != null && secret != null
                    && v2Config.getSignature().equals(SdkUtils.sign(secret, v2Config.getConfig()))) {
                config = JsonParser.parseString(v2Config.getConfig()).getAsJsonObject();
                if (v2Config.getMiridexToken() != null) {
                    config.addProperty("miridexToken", v2Config.getMiridexToken());
                }
            }
        } catch (RuntimeException e) {
            config = null;
        }

        if (config == null) {
            ErrorNotifier.getInstance().publish(SDKError.ErrorTypes.INVALID_LICENSE_SERVER_RESPONSE);
            return response.newBuilder()
                    .code(403)
                    .message("Invalid licence server response")
                    .body(ResponseBody.create(contentType, ""))
                    .build();
        }
        return response.newBuilder().body(ResponseBody.create(contentType, config.toString())).build();
    }
}
