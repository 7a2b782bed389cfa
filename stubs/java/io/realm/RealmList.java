// Stand-in for Realm (its native engine cannot load on the JVM): the list type of a stored object's
// list fields; in memory it is a plain list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
