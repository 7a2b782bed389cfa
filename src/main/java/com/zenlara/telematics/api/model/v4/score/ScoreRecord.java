/*
 * One score value paired with its timestamp. Both are boxed and nullable, so check them before
 * unboxing.
 */
package com.zenlara.telematics.api.model.v4.score;

import java.io.Serializable;

public class ScoreRecord implements Serializable {

    private Long timestamp;
    private Integer score;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
