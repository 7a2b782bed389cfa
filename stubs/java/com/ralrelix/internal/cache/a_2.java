/* Stand-in for the SDK's obfuscated cache flush: the in-memory caches have nothing pending. */
package com.ralrelix.internal.cache;

public final class a_2 {
    public static void c() {
    }
}
