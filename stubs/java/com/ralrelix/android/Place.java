/* Stand-in for the SDK's visited place: its identifier and name. */
package com.ralrelix.android;

public class Place {
    private String identifier;
    private String name;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
