/* Stand-in for the place framework's fix listener. */
package com.zalsavo.faar.service.location;

public interface LocationListener2 {
    void onLocationFix(LocationFix fix);
}
