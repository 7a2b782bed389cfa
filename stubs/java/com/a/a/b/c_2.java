/* Stand-in for the SDK's obfuscated image loader: display options; the builder's flags are kept as given. */
package com.a.a.b;

import android.graphics.Bitmap;

public final class c_2 {
    final Bitmap.Config bitmapConfig;

    private c_2(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public static final class a_2 {
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public a_2 a() { return this; }
        public a_2 b() { return this; }
        public a_2 c() { return this; }
        public a_2 d() { return this; }
        public a_2 e() { return this; }
        public a_2 f() { return this; }

        public a_2 a(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public c_2 g() {
            return new c_2(bitmapConfig);
        }
    }
}
