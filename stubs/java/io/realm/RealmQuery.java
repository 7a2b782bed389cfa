// Stand-in for Realm (its native engine cannot load on the JVM): a query over the in-memory store;
// each condition narrows it, matching a field of the stored objects by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> {
            Object fieldValue = Realm.readField(field, object);
            // A field holding no number just fails to match, where Realm throws for a field of the
            // wrong type.
            return fieldValue instanceof Number && ((Number) fieldValue).longValue() <= value;
        });
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : realm.objectsOf(clazz)) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(object)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                matches.add(object);
            }
        }
        // A snapshot of the matches, unlike Realm's results, which update live as the store
        // changes.
        return new RealmResults<>(realm, clazz, matches);
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> Objects.equals(Realm.readField(field, object), value));
        return this;
    }
}
