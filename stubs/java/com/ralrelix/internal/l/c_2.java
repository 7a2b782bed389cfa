/* Stand-in for the place framework's obfuscated source of the user's applications: a() fetches them. */
package com.ralrelix.internal.l;

public interface c_2 {
    void a();
}
