/*
 * Returns a new serde for the given format id on each call; a null id throws NullPointerException
 * at the switch.
 */
package com.zenlara.telematics.api.upload.v4.serde;

public class SerdeFactory {

    public static Serde getSerde(SerdeId serdeId) {
        switch (serdeId) {
            case json_v4:
                return new JsonSerde();
            case binary_v4:
                return new BinarySerde();
        }
        throw new IllegalArgumentException("unknown serde '" + serdeId + "'");
    }
}
