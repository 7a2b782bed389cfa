/*
 * One score: a ScoreCategory such as TOTAL or ECO, its Integer value and a ScoreRating band. Any
 * of the three can be null until set.
 */
package com.zenlara.telematics.api.model.v4.score;

import java.io.Serializable;

public class Score implements Serializable {

    private ScoreCategory category;
    private Integer value;
    private ScoreRating rating;

    public ScoreCategory getCategory() {
        return category;
    }

    public void setCategory(ScoreCategory category) {
        this.category = category;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public ScoreRating getRating() {
        return rating;
    }

    public void setRating(ScoreRating rating) {
        this.rating = rating;
    }
}
