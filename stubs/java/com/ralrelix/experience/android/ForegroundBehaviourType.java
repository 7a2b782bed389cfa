/* Stand-in for the Experience SDK's foreground behaviours of an action, by the names the server sends. */
package com.ralrelix.experience.android;

public enum ForegroundBehaviourType {
    NOTIFY, DIALOG, DISPLAY, PLAY
}
