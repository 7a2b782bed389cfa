/*
 * Value object for a detected mode of transport: a fixed type and origin plus a settable
 * timestamp. The nested enums turn stored integers back into constants by ordinal, and the
 * single-argument from factory sets the origin to Local.
 */
package com.miridex.salsdk.models;

import java.io.Serializable;

/**
 * This class represents a MOT (Mode of Transport)
 * It's composed by basic MOT fields: Type, Origin, and timestamp.
 */

public class MOT implements Serializable {

    public enum Type {
        Unknown, Car, Bike, Train, Airplane,
        Scooter, Motorcycle, Boat;

        /**
         * Ordinal lookup: 1 gives Car, while 8 or -1 throws AssertionError; adding or reordering
         * constants changes which int maps to which type.
         */
        public static Type from(int t) {
            if (t < 0 || t >= Type.values().length) {
                throw new AssertionError("Invalid MOT type");
            }
            return Type.values()[t];
        }
    }

    public enum Origin {
        None, Local, Cloud, PostTrip, Manual;

        public static Origin from(int o) {
            // Same ordinal rule as Type: 0 gives None and 4 gives Manual; anything outside 0 to 4
            // throws.
            if (o < 0 || o >= Origin.values().length) {
                throw new AssertionError("Invalid MOT Origin type");
            }
            return Origin.values()[o];
        }
    }

    public final Origin origin;
    public final Type type;
    public long timestamp;

    public MOT(Type type, Origin origin) {
        this.type = type;
        this.origin = origin;
        // The timestamp stays 0 until setTimestamp is called.
        this.timestamp = 0L;
    }

    public static MOT from(Type type) {
        return new MOT(type, Origin.Local);
    }

    public static MOT from(Type type, Origin origin) {
        return new MOT(type, origin);
    }

    public Origin getOrigin() {
        return origin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Type getType() {
        return type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Leaves out the timestamp, giving for example "MOT (Type: Car, Origin: Local)".
     */
    @Override
    public String toString() {
        return "MOT " + "(Type: " + this.type.toString() +
                ", Origin: " + this.origin.toString() + ")";
    }

}
