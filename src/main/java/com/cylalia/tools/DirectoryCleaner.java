package com.cylalia.tools;

import java.io.File;

public class DirectoryCleaner {

    // Deletes everything inside the directory; the directory itself stays
    public static void clean(File dir) {
        // Null, a plain file or an unreadable directory gives no list, so nothing is deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because a directory that is not empty cannot be deleted. A failed
            // delete is ignored.
            if (child.isDirectory()) {
                clean(child);
            }
            child.delete();
        }
    }
}
