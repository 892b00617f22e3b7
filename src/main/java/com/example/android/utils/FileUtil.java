package com.example.android.utils;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtil {

    /**
     * Creates the missing folders above the file; true when they exist afterwards.
     */
    public static boolean createParentPath(File file) {
        File parent = file.getParentFile();
        if (parent == null || parent.exists()) {
            return true;
        }
        return parent.mkdirs();
    }
}
