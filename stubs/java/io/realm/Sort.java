// Stand-in for Realm (its native engine cannot load on the JVM): sort order of query results.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
