/* Stand-in for the place framework's obfuscated settings listener: a(key, value) on a change. */
package com.ralrelix.internal.i;

public interface i_2 {
    void a(String key, Object value);
}
