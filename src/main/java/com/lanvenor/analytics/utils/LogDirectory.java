package com.lanvenor.analytics.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogDirectory {

    /**
     * The files directly in the directory; empty when it is missing.
     */
    public static List<File> listFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
    }
}
