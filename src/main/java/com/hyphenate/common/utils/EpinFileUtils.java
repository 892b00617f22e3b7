package com.hyphenate.common.utils;

import android.content.Context;

import com.hyphenate.common.constants.AppConstants;

import java.io.File;
import java.io.IOException;

public class EpinFileUtils {

    /**
     * Creates (or finds) fileName in the folder dirName of the app's file cache directory.
     * Returns null when the file cannot be created.
     */
    public static File makeFile(Context context, String dirName, String fileName) {
        File dir = new File(AppConstants.getFileCacheDir(context), dirName);
        File file = new File(dir, fileName);
        try {
            if ((dir.isDirectory() || dir.mkdirs()) && (file.exists() || file.createNewFile())) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
