/*
 * Turns space-split text fields of a recorded sensor line into numbers and wraps each three-value
 * group in a Vector3DStruct; SimulationTicker calls parseFloats and then toVector3D for each
 * vector field.
 */
package com.miridex.salsdk.feat.simulator;

import com.dalritec.sal.wrappers.Vector3DStruct;

public class SensorDataParser {

    /**
     * Reads data[startIndex] through data[startIndex + 2]; too few fields throw
     * ArrayIndexOutOfBoundsException and a non-numeric field throws NumberFormatException.
     */
    public final float[] parseFloats(final String []data, int startIndex) {
        return new float[]{
            Float.parseFloat(data[startIndex]),
            Float.parseFloat(data[startIndex + 1]),
            Float.parseFloat(data[startIndex + 2])
        };
    }

    public final Vector3DStruct toVector3D(final float[] values) {
        final Vector3DStruct vector = new Vector3DStruct();
        vector.setX(values[0]);
        vector.setY(values[1]);
        vector.setZ(values[2]);
        return vector;
    }
}
