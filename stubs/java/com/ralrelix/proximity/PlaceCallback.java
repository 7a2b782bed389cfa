/*
 * Stand-in for the SDK's asynchronous callback. Its callers name each outcome in two ways: onSuccess hands on to
 * onResult, onFailure to onError; an implementation overrides either name.
 */
package com.ralrelix.proximity;

public interface PlaceCallback<T> {
    default void onSuccess(T result) {
        onResult(result);
    }

    default void onResult(T result) {
    }

    default void onFailure(int code, String message) {
        onError(code, message);
    }

    default void onError(int code, String message) {
    }
}
