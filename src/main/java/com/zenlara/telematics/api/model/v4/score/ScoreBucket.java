package com.zenlara.telematics.api.model.v4.score;

import java.io.Serializable;

/**
 * One bucket of a score histogram: the scores from rangeFrom to rangeTo and the share of drivers
 * (value) whose score falls in it.
 */
public class ScoreBucket implements Serializable {

    private Integer rangeFrom;
    private Integer rangeTo;
    private Float value;

    public Integer getRangeFrom() {
        return rangeFrom;
    }

    public Integer getRangeTo() {
        return rangeTo;
    }

    public Float getValue() {
        return value;
    }
}
