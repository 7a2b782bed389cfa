/*
 * Builds an HTTP Basic Authorization header value from a username and password set by chained
 * setters.
 */
package com.ralrelix.internal.http;

import android.util.Base64;

public final class BasicAuthBuilder {
    private String username;
    private String password;

    public final BasicAuthBuilder setUsername(String username) {
        this.username = username;
        return this;
    }

    public final BasicAuthBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Encodes "username:password" as Base64 with NO_WRAP, which keeps the header on one line, then
     * prefixes "Basic "; returns null if either part is null.
     */
    public final String toAuthorizationHeader() {
        String credentials = null;

        if (username != null && password != null) {
            byte[] encodedBytes = Base64.encode((username + ":" + password).getBytes(), Base64.NO_WRAP);
            credentials = "Basic " + new String(encodedBytes);
        }

        return credentials;
    }
}
