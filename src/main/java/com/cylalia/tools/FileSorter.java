/*
 * Sorts the caller's array in place, oldest modification first, and returns that same array.
 */
package com.cylalia.tools;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileSorter {

    // Oldest first, by last modification time
    public static File[] sortFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long.compare avoids the overflow of subtracting two times; missing files report
                // 0 and sort first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return files;
    }
}
