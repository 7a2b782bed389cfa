// Stand-in for Realm (its native engine cannot load on the JVM): an in-memory object store, one per
// configuration name, for the life of the process. Writes happen in transactions (one writer at a
// time, on a working copy that commit publishes and cancel drops); objects are keyed by their
// @PrimaryKey field; queries match fields by name.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {
    private static final Map<String, Store> stores = new HashMap<>();
    private static Context applicationContext;

    private final Store store;
    private Map<Class<?>, List<Object>> working;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (Realm.class) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            Store store = stores.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store();
                stores.put(configuration.getRealmFileName(), store);
            }
            store.openInstances++;
            // Each call gives a new instance usable from any thread, unlike Realm, which hands
            // back the thread's cached instance and throws when an instance is used on another
            // thread.
            return new Realm(store);
        }
    }

    /** Deletes the store of the configuration; every instance of it must be closed. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (Realm.class) {
            Store store = stores.get(configuration.getRealmFileName());
            if (store == null) {
                // As the real library: no files to delete is no failure.
                return true;
            }
            if (store.openInstances > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: "
                        + configuration.getRealmFileName());
            }
            stores.remove(configuration.getRealmFileName());
            return true;
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (working != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        synchronized (store) {
            // Copies the lists but not the objects in them, so a cancel undoes adds and deletes
            // only, not changes made to an object's fields, which Realm also rolls back.
            working = copyOf(store.committed);
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.committed = working;
        }
        working = null;
        store.writeLock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        working = null;
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (working != null) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Stores the object, replacing the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Field key = primaryKeyField(object.getClass());
        Object keyValue = readField(key, object);
        List<Object> objects = working.get(object.getClass());
        if (objects == null) {
            objects = new ArrayList<>();
            working.put(object.getClass(), objects);
        }
        // Stores and returns the caller's own object, not a managed copy as Realm does, so later
        // changes to it alter the store, even outside a transaction.
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(readField(key, objects.get(i)), keyValue)) {
                objects.set(i, object);
                return object;
            }
        }
        objects.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (working != null) {
            cancelTransaction();
        }
        closed = true;
        synchronized (Realm.class) {
            store.openInstances--;
        }
    }

    /** The objects of a class this instance sees: its own writes inside a transaction, else the committed ones. */
    @SuppressWarnings("unchecked")
    <E> List<E> objectsOf(Class<E> clazz) {
        checkOpen();
        if (working != null) {
            List<Object> objects = working.get(clazz);
            return objects == null ? new ArrayList<>() : new ArrayList<>((List<E>) objects);
        }
        synchronized (store) {
            List<Object> objects = store.committed.get(clazz);
            return objects == null ? new ArrayList<>() : new ArrayList<>((List<E>) objects);
        }
    }

    void delete(Class<?> clazz, List<?> objects) {
        checkInTransaction();
        List<Object> stored = working.get(clazz);
        if (stored != null) {
            for (Object object : objects) {
                for (int i = 0; i < stored.size(); i++) {
                    if (stored.get(i) == object) {
                        stored.remove(i);
                        break;
                    }
                }
            }
        }
    }

    static Object readField(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
    }

    private static Map<Class<?>, List<Object>> copyOf(Map<Class<?>, List<Object>> data) {
        Map<Class<?>, List<Object>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : data.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (working == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        Map<Class<?>, List<Object>> committed = new HashMap<>();
        int openInstances;
    }
}
