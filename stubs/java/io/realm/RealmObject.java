// Stand-in for Realm (its native engine cannot load on the JVM): the base class of the objects the
// in-memory store keeps.
package io.realm;

public abstract class RealmObject {
}
