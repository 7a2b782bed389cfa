/* Stand-in for the SDK's obfuscated image loader: the shared loader, as a second accessor names it. */
package com.a.a.c;

public final class d_2 {
    public static com.a.a.b.d_2 a() {
        return com.a.a.b.d_2.a();
    }
}
