/*
 * Stand-in for the place framework's location filter. Its filters name the two steps in two ways: shouldProcess
 * hands on to shouldUpdate (by default, go on) and throttle to throttleIfQuiet (by default, nothing).
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;

import java.util.List;

public interface LocationFilter {
    default boolean shouldProcess(ConsumptionPolicy policy, List<LocationEvent> events) {
        return shouldUpdate(policy, events);
    }

    default boolean shouldUpdate(ConsumptionPolicy policy, List<LocationEvent> events) {
        return true;
    }

    default void throttle(ConsumptionPolicy policy) {
        throttleIfQuiet(policy);
    }

    default void throttleIfQuiet(ConsumptionPolicy policy) {
    }
}
