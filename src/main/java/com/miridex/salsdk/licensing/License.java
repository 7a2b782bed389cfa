/*
 * Deprecated licence status values; toString returns a label that matches each constant's name.
 */
package com.miridex.salsdk.licensing;

@Deprecated
public interface License {

    enum Status {
        VALID("VALID"),
        ABOUT_TO_EXPIRE("ABOUT_TO_EXPIRE"),
        INVALID("INVALID");

        public final String label;

        Status(final String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
