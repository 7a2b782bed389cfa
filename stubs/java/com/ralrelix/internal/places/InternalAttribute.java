/* Stand-in for the SDK's place attribute: a key and a value. */
package com.ralrelix.internal.places;

public class InternalAttribute {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
