/* Stand-in for the proximity service's error parser: reads the JSON error body; a body that is no JSON object gives an error with no reason. */
package com.ralrelix.proximity.core.service.protocol.parser;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralrelix.proximity.core.service.protocol.ServerError;

public class ServerErrorParserImpl {
    public ServerError parse(String body) {
        try {
            ServerError error = new Gson().fromJson(body, ServerError.class);
            if (error != null) {
                return error;
            }
        } catch (JsonParseException ignored) {
        }
        return new ServerError();
    }
}
