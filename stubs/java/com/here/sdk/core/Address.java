/*
 * Stand-in for the HERE SDK (not to be had here): a place's address as one line of text.
 */
package com.here.sdk.core;

public class Address {

    public final String addressText;

    public Address(String addressText) {
        this.addressText = addressText;
    }
}
