/* Stand-in for the place framework's obfuscated settings registry: a(listener, key) registers, c() says whether the device is registered. */
package com.ralrelix.internal.i;

public interface d_2 {
    void a(i_2 listener, String key);

    boolean c();
}
