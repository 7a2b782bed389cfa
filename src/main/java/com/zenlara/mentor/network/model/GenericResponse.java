package com.zenlara.mentor.network.model;

/**
 * Outcome of a backend call: whether it succeeded, a status (the HTTP code, or -1 no network,
 * -2 must log out, -3 internal error), a message and the parsed body or error object.
 */
public class GenericResponse {
    private boolean isSuccessful;
    private int status;
    private String message;
    private Object responseObject;

    public GenericResponse(boolean isSuccessful, int status, String message, Object responseObject) {
        this.isSuccessful = isSuccessful;
        this.status = status;
        this.message = message;
        this.responseObject = responseObject;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getResponseObject() {
        return responseObject;
    }
}
