/*
 * Streams a file through gzip into another file in 8 KB chunks.
 */
package com.lanvenor.analytics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {

    /**
     * Gzips src into dest, replacing dest, and deletes src afterwards when asked.
     */
    public static void compress(File src, File dest, boolean deleteSource) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new GZIPOutputStream(new FileOutputStream(dest))) {
            byte[] buffer = new byte[8192];
            // The try block closes the gzip stream, writing its trailer, before src is deleted,
            // and any IOException skips the deletion.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        if (deleteSource) {
            src.delete();
        }
    }
}
