package com.zenlara.mentor.network.model;

/**
 * Error body of the backend: {"message": ..., "code": ...}.
 */
public class ErrorResponse {
    private String message;
    private String code;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
