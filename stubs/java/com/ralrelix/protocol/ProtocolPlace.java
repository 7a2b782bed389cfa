/* Stand-in for the SDK's place as the server sends it: id, uuid, name and attributes. */
package com.ralrelix.protocol;

import java.util.List;

public class ProtocolPlace {
    private String id;
    private String uuid;
    private String name;
    private List<ProtocolPlaceAttribute> attributes;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProtocolPlaceAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ProtocolPlaceAttribute> attributes) {
        this.attributes = attributes;
    }
}
