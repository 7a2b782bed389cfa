/* Stand-in for the Experience SDK's action types, by the names the server sends. */
package com.ralrelix.experience.android;

public enum ActionType {
    IMAGE, CAROUSEL, WEBVIEW, VIDEO, AUDIO
}
