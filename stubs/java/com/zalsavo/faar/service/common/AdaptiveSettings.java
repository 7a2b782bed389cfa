/* Stand-in for the place framework's adaptive interval: whether it applies, and the interval. */
package com.zalsavo.faar.service.common;

public interface AdaptiveSettings {
    boolean isEnabled();

    long getIntervalSeconds();
}
