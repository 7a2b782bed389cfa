package com.zenlara.mentor.network.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One cached value in Realm: a JSON (or plain) string stored under its key.
 */
public class RealmData extends RealmObject {
    @PrimaryKey
    private String key;
    private String value;

    public RealmData() {
    }

    public RealmData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
