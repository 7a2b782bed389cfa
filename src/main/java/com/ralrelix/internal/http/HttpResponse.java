/*
 * Mutable result of an HttpClient request: content holds the raw bytes of a 200 reply, body holds
 * error or diagnostic text, and successful is set only by markSuccessful, with no way to clear it.
 */
package com.ralrelix.internal.http;

public final class HttpResponse {
    private int statusCode;
    private String body;
    private byte[] content;
    private boolean successful;

    public final byte[] getContent() {
        return content;
    }

    public final void setContent(byte[] content) {
        this.content = content;
    }

    public final boolean isSuccessful() {
        return successful;
    }

    public final void markSuccessful() {
        this.successful = true;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }
}
