package com.calreren.android.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Total size in bytes of the files under a folder (or of one file).
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }
}
