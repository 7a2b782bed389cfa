/*
 * The band a Score is rated in, listed from GREAT to RISKY.
 */
package com.zenlara.telematics.api.model.v4.score;

public enum ScoreRating {
    GREAT,
    GOOD,
    AVERAGE,
    POOR,
    RISKY,
}
