/*
 * blur shrinks the bitmap, averages each pixel's ARGB channels over a square window with clamped
 * edges, and builds a new ARGB_8888 bitmap from the averages; blurBitmap is the same call under
 * another name.
 */
package com.gartelin.yitu.util;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public class BitmapUtils {
    /**
     * A blurred copy: the bitmap is scaled down by scale, box-blurred with the radius (in pixels of the small copy)
     * and kept small; the views stretch it.
     */
    public static Bitmap blur(Bitmap source, int radius, int scale) {
        // Scale and size are both clamped to at least 1, for example 1080 by 720 at scale 8 gives
        // 135 by 90.
        int w = Math.max(1, source.getWidth() / Math.max(1, scale));
        int h = Math.max(1, source.getHeight() / Math.max(1, scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Coordinates outside the image are clamped to the border, repeating the edge
                // pixels, so n is always (2 times radius plus 1) squared, for example 25 for
                // radius 2.
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = Math.min(h - 1, Math.max(0, y + dy));
                    for (int dx = -radius; dx <= radius; dx++) {
                        int c = px[yy * w + Math.min(w - 1, Math.max(0, x + dx))];
                        // The unsigned shift keeps alpha positive for opaque pixels.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Integer division truncates each channel average down.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap blurBitmap(Bitmap source, int radius, int scale) {
        return blur(source, radius, scale);
    }
}
