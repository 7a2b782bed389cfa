package com.zenlara.mentor.network.model;

/**
 * Outcome of a background network task: success, and a content text (an id on success, the error
 * text on failure).
 */
public class NetworkResponseStatus {
    private boolean successStatus;
    private String content;

    public NetworkResponseStatus(boolean successStatus, String content) {
        this.successStatus = successStatus;
        this.content = content;
    }

    public boolean isSuccessStatus() {
        return successStatus;
    }

    public String getContent() {
        return content;
    }
}
