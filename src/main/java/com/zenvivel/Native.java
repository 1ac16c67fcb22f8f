/*
 * Loads the "common" native library once in a static initializer and records whether that worked
 * in loadSuccess. Each of the three public blur methods calls its native counterpart when loading
 * worked. Otherwise each one falls back to fakeBlur, which only darkens the bitmap in place.
 */
package com.zenvivel;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Native {
    static boolean loadSuccess;

    static {
        try {
            System.loadLibrary("common");
            loadSuccess = true;
        } catch (Throwable ex) {
            // Catching Throwable also covers UnsatisfiedLinkError, so a missing library leaves the
            // class usable through the fallback.
            loadSuccess = false;
        }
    }

    public static void gingerBlur(Bitmap bitmap, int strength) {
        if (loadSuccess) {
            a(bitmap, strength);
        } else {
            fakeBlur(bitmap);
        }
    }

    public static void simpleBlur(Bitmap bitmap, int strength) {
        if (loadSuccess) {
            b(bitmap, strength);
        } else {
            fakeBlur(bitmap);
        }
    }

    public static void stackBlur(Bitmap bitmap, int strength) {
        if (loadSuccess) {
            c(bitmap, strength);
        } else {
            fakeBlur(bitmap);
        }
    }

    private static void fakeBlur(Bitmap bitmap) {
        Canvas c = new Canvas(bitmap);
        // 0x80000000 is black with alpha 0x80 (128 of 255), drawn over the bitmap at about half
        // opacity; strength is unused here.
        c.drawColor(0x80000000);
    }

    private native static void a(Bitmap bitmap, int strength);

    private native static void b(Bitmap bitmap, int strength);

    private native static void c(Bitmap bitmap, int strength);

}
