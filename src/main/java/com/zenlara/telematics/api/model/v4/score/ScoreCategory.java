/*
 * What a Score measures: the total or one driving aspect.
 */
package com.zenlara.telematics.api.model.v4.score;

public enum ScoreCategory {
    TOTAL,
    ECO,
    ACCELERATION,
    BRAKING,
    CORNERING,
    SPEEDING,
    DISTRACTION,
}
