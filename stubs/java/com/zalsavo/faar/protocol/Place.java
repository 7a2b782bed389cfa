/* Stand-in for the place framework's place: anything with a circular boundary. */
package com.zalsavo.faar.protocol;

public interface Place {
    GeoCircle getBoundary();
}
