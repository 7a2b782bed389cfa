/* Stand-in for the SDK's obfuscated typed cache: its entries are kept in memory for the cache's life, keyed by id. */
package com.ralrelix.internal.cache;

import android.content.Context;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class i_2<T> {
    private final Store<T> store = new Store<>();

    public i_2() {
    }

    public i_2(Context context, String name, Class<T> type) {
    }

    public Store<T> b() {
        return store;
    }

    public String a(Object id) {
        return String.valueOf(id);
    }

    public static final class Store<T> {
        private final Map<String, T> entries = new ConcurrentHashMap<>();

        public Collection<T> a() {
            return entries.values();
        }

        public T a(String key) {
            return entries.get(key);
        }

        public void a(String key, T value) {
            entries.put(key, value);
        }
    }
}
