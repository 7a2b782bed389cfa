/* Stand-in for the SDK's obfuscated image loader: loads a URL into an ImageView through Glide, in the options' bitmap format. */
package com.a.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    /** Glide configures itself, so the configuration is not needed. */
    public void a(e_2 configuration) {
    }

    public void a(String url, ImageView view, c_2 options) {
        DecodeFormat format = options.bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
        Glide.with(view).load(url).format(format).into(view);
    }
}
