/* Stand-in for the SDK's registration state, as a settings change carries it. */
package com.ralrelix.internal.protocol;

public class RegistrationProperties {
    private boolean registered;

    public boolean registered() {
        return registered;
    }
}
