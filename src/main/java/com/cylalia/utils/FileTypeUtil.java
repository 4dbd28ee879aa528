/*
 * Reads at most 12 leading bytes and tests them against each format's signature in a fixed order;
 * every test checks n first, so bytes that a short read never filled are not matched.
 */
package com.cylalia.utils;

import java.io.FileInputStream;
import java.io.InputStream;

public class FileTypeUtil {

    // Image type read from the file's first bytes: "gif", "png", "jpg", "bmp", "webp", or "" if unknown or unreadable
    public static String getFileType(String path) {
        byte[] head = new byte[12];
        int n = 0;
        try {
            InputStream in = new FileInputStream(path);
            try {
                // One read may fill fewer than 12 bytes; an empty file returns -1, which fails
                // every check and gives "".
                n = in.read(head);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        } else if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        } else if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "jpg";
        } else if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        } else if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return "";
    }
}
