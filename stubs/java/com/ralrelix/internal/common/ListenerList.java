/* Stand-in for the SDK's listener list: add, remove, count and iterate; safe to change while iterating. */
package com.ralrelix.internal.common;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList<T> implements Iterable<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public int size() {
        return listeners.size();
    }

    @Override
    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
