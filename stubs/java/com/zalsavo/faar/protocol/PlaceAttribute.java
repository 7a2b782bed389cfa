/* Stand-in for the place framework's place attribute: a key and a value. */
package com.zalsavo.faar.protocol;

public class PlaceAttribute {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
