/* Stand-in for the place framework's location callback type, as a place store takes it. */
package com.zalsavo.faar.service.location;

public interface LocationCallback2 {
}
