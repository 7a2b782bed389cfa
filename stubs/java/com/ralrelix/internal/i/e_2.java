/* Stand-in for the place framework's obfuscated listener registry type. */
package com.ralrelix.internal.i;

public interface e_2<T> {
}
