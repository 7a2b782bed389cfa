/* Stand-in for the SDK's reflective setter: sets a declared field of an object by name, private or not. */
package com.ralrelix.internal.util;

import java.lang.reflect.Field;

public class ReflectiveFieldSetter<T> {
    private final Class<T> type;

    public ReflectiveFieldSetter(Class<T> type) {
        this.type = type;
    }

    public void set(T target, String fieldName, Object value) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no field " + fieldName + " in " + type.getName(), e);
        }
    }
}
