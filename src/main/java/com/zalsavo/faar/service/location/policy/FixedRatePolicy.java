/*
 * Fixes the update and minimum intervals at 60 seconds each, without consulting adaptive settings
 * or the stored level.
 */
package com.zalsavo.faar.service.location.policy;

public final class FixedRatePolicy extends ConsumptionPolicy {
    public FixedRatePolicy() {
        super(null, null);
    }

    @Override
    public final long getUpdateIntervalSeconds() {
        return 60;
    }

    @Override
    public final long getMinIntervalSeconds() {
        return 60;
    }
}
