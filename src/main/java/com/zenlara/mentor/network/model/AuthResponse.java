package com.zenlara.mentor.network.model;

/**
 * Answer of a login call: {"token": "<jwt>"}.
 */
public class AuthResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
