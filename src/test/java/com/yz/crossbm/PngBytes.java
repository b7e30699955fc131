/*
 * Fills a width-by-height ARGB bitmap with one colour and returns it encoded as PNG bytes.
 */
package com.yz.crossbm;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A picture for the stand-in server to serve. */
public final class PngBytes {
    public static byte[] solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
