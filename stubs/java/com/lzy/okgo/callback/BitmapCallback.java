// Stand-in for OkGo (not served by any registry): decodes the answer into a Bitmap.
package com.lzy.okgo.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap convertResponse(InputStream body) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(body);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
