package com.zenlara.mentor.network.model;

import java.io.Serializable;

/**
 * A training module of the user's playlist. completedOn is the completion time (epoch ms as a
 * decimal string), null while the module has not been taken; source "LMS" marks modules served
 * by the learning system.
 */
public class Course implements Serializable {
    private String name;
    private String category;
    private String completedOn;
    private String source;
    private String link;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getCompletedOn() {
        return completedOn;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }
}
