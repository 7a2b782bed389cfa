/* Stand-in for the SDK's feature gate: with no service account behind it, notifications and foreground presentation are off. */
package com.ralrelix.internal.util;

public class FeatureGate {
    public boolean isEnabled() {
        return false;
    }

    public boolean isForegroundAllowed() {
        return false;
    }
}
