package com.lanvenor.analytics.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes plain ustar archives.
 */
public class TarArchiver {
    private static final int BLOCK = 512;

    /**
     * Archives the files into tarFile, replacing it. Entries are named by their path when keepPaths
     * is set, else by their file name. The files are deleted once archived when deleteSources is
     * set. Returns false, leaving the files in place, when the archive cannot be written.
     */
    public static boolean archive(List<File> files, File tarFile, boolean keepPaths, boolean deleteSources) {
        try (OutputStream out = new FileOutputStream(tarFile)) {
            byte[] buffer = new byte[BLOCK];
            for (File file : files) {
                out.write(header(keepPaths ? file.getPath() : file.getName(), file.length(), file.lastModified()));
                long written = 0;
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; written += n) {
                        out.write(buffer, 0, n);
                    }
                }
                out.write(new byte[(int) ((BLOCK - written % BLOCK) % BLOCK)]);
            }
            out.write(new byte[2 * BLOCK]);
        } catch (IOException e) {
            Log.w("TarArchiver", "Archive not written: " + tarFile, e);
            return false;
        }
        if (deleteSources) {
            for (File file : files) {
                file.delete();
            }
        }
        return true;
    }

    private static byte[] header(String name, long size, long modifiedMillis) {
        byte[] header = new byte[BLOCK];
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(nameBytes, Math.max(0, nameBytes.length - 100), header, 0, Math.min(100, nameBytes.length));
        octal(header, 100, 8, 0644);
        octal(header, 108, 8, 0);
        octal(header, 116, 8, 0);
        octal(header, 124, 12, size);
        octal(header, 136, 12, modifiedMillis / 1000);
        header[156] = '0';
        System.arraycopy("ustar\00000".getBytes(StandardCharsets.US_ASCII), 0, header, 257, 8);
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        long checksum = 0;
        for (byte b : header) {
            checksum += b & 0xff;
        }
        octal(header, 148, 7, checksum);
        return header;
    }

    /** Writes value as zero-padded octal digits followed by a NUL, filling length bytes. */
    private static void octal(byte[] header, int offset, int length, long value) {
        String digits = Long.toOctalString(value);
        while (digits.length() < length - 1) {
            digits = "0" + digits;
        }
        System.arraycopy(digits.getBytes(StandardCharsets.US_ASCII), 0, header, offset, length - 1);
        header[offset + length - 1] = 0;
    }
}
