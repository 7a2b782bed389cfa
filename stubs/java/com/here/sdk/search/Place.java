/*
 * Stand-in for the HERE SDK search (not to be had here): a place found by a search, with its address.
 */
package com.here.sdk.search;

import com.here.sdk.core.Address;

public class Place {

    private final Address address;

    public Place(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
