/*
 * Recursively empties a folder.
 */
package com.travel.koubei.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes everything inside the folder, sub-folders included; the folder itself stays.
     * Returns false when the path is no folder.
     */
    public static boolean delAllFile(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles gives null on an I/O error; then nothing is deleted, yet true is still
        // returned.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Sub-folders are emptied first because File.delete fails on a folder that
                    // still has entries.
                    delAllFile(file.getAbsolutePath());
                }
                file.delete();
            }
        }
        return true;
    }
}
