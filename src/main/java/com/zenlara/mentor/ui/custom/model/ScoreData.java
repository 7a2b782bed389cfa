package com.zenlara.mentor.ui.custom.model;

/**
 * One bar of the score histogram that Chart draws: how many users have a score in its range.
 */
public class ScoreData {

    private final int numberOfUsers;

    public ScoreData(int numberOfUsers) {
        this.numberOfUsers = numberOfUsers;
    }

    public int getNumberOfUsers() {
        return numberOfUsers;
    }
}
