/* Stand-in for the SDK's place: id, uuid, name, attributes and the times of the last entry and exit. */
package com.ralrelix.internal.places;

import java.util.List;

public class InternalPlace {
    private String id;
    private String uuid;
    private String name;
    private List<InternalAttribute> attributes;
    private long entryTimeMillis;
    private long exitTimeMillis;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAttributes(List<InternalAttribute> attributes) {
        this.attributes = attributes;
    }

    public long getEntryTimeMillis() {
        return entryTimeMillis;
    }

    public long getExitTimeMillis() {
        return exitTimeMillis;
    }
}
