// Stand-in for Realm (its native engine cannot load on the JVM): the objects a query found, as a
// list that can be sorted by a field or deleted from the store.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        Comparator<E> comparator = (a, b) -> {
            Comparable va = (Comparable) Realm.readField(field, a);
            Comparable vb = (Comparable) Realm.readField(field, b);
            if (va == null || vb == null) {
                return va == vb ? 0 : (va == null ? -1 : 1);
            }
            return va.compareTo(vb);
        };
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** Deletes these objects from the store; the Realm must be in a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.delete(clazz, objects);
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
