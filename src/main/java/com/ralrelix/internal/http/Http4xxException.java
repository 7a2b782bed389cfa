/*
 * Unchecked exception carrying the error-stream text and status code of a 4xx response other than
 * 401; since HttpClient catches only IOException, it escapes to callers of its request methods.
 */
package com.ralrelix.internal.http;

public final class Http4xxException extends RuntimeException {
    private String errorMessage;
    private int statusCode;

    public Http4xxException() {
    }

    public Http4xxException(String errorMessage, int statusCode) {
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    @Override public final String toString() {
        return "Http4xxException [errorMessage=" + errorMessage + ", statusCode=" + statusCode
                + "]";
    }
}
