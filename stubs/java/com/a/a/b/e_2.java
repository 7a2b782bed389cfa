/* Stand-in for the SDK's obfuscated image loader: its configuration, built for a context; Glide, which loads the images, needs none. */
package com.a.a.b;

import android.content.Context;

public final class e_2 {

    public static final class a_2 {
        public a_2(Context context) {
        }

        public e_2 a() {
            return new e_2();
        }
    }
}
