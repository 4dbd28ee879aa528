/*
 * Builds and manages file paths under a "/wear/" tree. The tree sits on external storage when it
 * is mounted and in the app cache otherwise. Most methods first check WRITE_EXTERNAL_STORAGE
 * through VersionUtils.hasPermission; without it they return "" or null, or do nothing. createDirs
 * makes the subfolders and then trims the resources cache. readSplashImage reads a file through
 * readFileBytes.
 */
package com.cylalia.storage;

import android.content.Context;
import android.os.Environment;

import com.cylalia.http.Md5Hasher;
import com.cylalia.tools.FileSorter;
import com.cylalia.utils.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FileStorage {
    /**
     * The suffixes start and end with "/" and are appended to getStorageRoot: root "/x" plus
     * resourcesDir gives "/x/wear/resources/". The others are computed from rootDir once at class
     * load, so reassigning rootDir later does not move them.
     */
    public static String rootDir = "/wear/";
    public static String resourcesDir = rootDir + "resources/";
    public static String tmpDir = rootDir + "tmp/";
    public static String photoDir = rootDir + "Photo/";
    public static String resourcesApkDir = rootDir + "resources_apk/";
    public static String splashImageDir = rootDir+ "splash_image/";
    public static String videoDir = rootDir + "video/";


    // External storage if mounted, otherwise the app cache directory
    public static String getStorageRoot(Context context){
        File sdFile = null;
        // Every caller in this class checks this same permission before calling, so sdFile is
        // assigned on those paths.
        if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
            // Only MEDIA_MOUNTED counts. A read-only or absent card falls back to the cache
            // directory.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if(sdCardExist){
                sdFile = Environment.getExternalStorageDirectory();
            }else{
                sdFile = context.getCacheDir();
            }
        }
        return sdFile.toString();
    }

    public static void createDirs(Context context){
        if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
            String path = getStorageRoot(context);
            makeDirs(path + resourcesDir);
            makeDirs(path + tmpDir);
            makeDirs(path + photoDir);
            makeDirs(path + resourcesApkDir);
            makeDirs(path + splashImageDir);
            makeDirs(path + videoDir);
            // Runs after the folders are made, because it lists the resources folder.
            trimResourceCache(context);
        }
    }
    public static void makeDirs(String dir_path){
        File dir = new File(dir_path);
        if(!dir.exists()){
            // mkdirs also creates missing parents, so the first call creates /wear/ itself. Its
            // result is ignored.
            dir.mkdirs();
        }
    }


    public static String getResourcePath(String timeStamp , Context context) {
        String path = "";
        if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
            // The file name is Md5Hasher.hash of the key. Only a path string is built; no file is
            // created or checked.
            String file_name = Md5Hasher.hash(timeStamp);
            path = getStorageRoot(context) + resourcesDir + file_name;
        }
        return path;
    }

    public static String getSplashImagePath(String fileName, Context context) {
        String path = "";
        if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
            path = getStorageRoot(context) + splashImageDir + fileName;
        }
        return path;
    }

    public static byte[] readSplashImage(String fileName, Context context) throws IOException{
        byte[] bytes = null;
        if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
            // splashImageDir ends in "/", which readFileBytes needs because it joins path and name
            // directly. The result is null when the file is missing.
            bytes = FileStorage.readFileBytes(FileStorage.getStorageRoot(context)+splashImageDir ,fileName, context);
        }
        return bytes;
    }

    // Deletes a file, or a directory with all its contents
    public static void deleteFile(String filePath, Context context) {
        try {
            if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    } else if (file.isDirectory()) {
                        // Directories are emptied depth-first before their own delete, since
                        // File.delete fails on a non-empty directory. A null listing is treated as
                        // empty, and each recursive call checks the permission again.
                        File[] childFile = file.listFiles();
                        if (childFile == null || childFile.length == 0) {
                            file.delete();
                        } else {
                            for (File f : childFile) {
                                deleteFile(f.getPath(), context);
                            }
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // Keeps at most 200 entries in the resources directory, deleting the first ones after sorting
    public static void trimResourceCache(Context context) {
        try {
            if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
                File folder = new File(getStorageRoot(context) + resourcesDir);
                String file = folder.getPath();
                File[] files = folder.listFiles();
                // The first files.length minus 200 entries in FileSorter.sortFiles order are
                // deleted. With 230 entries, i runs from 0 to 29 and 30 are removed. A missing
                // folder makes listFiles return null; the exception that follows is printed by the
                // catch.
                if(files.length > 200){
                    files = FileSorter.sortFiles(files);
                    for (int i=0; i < files.length-200; i++) {
                        String name = files[i].getName();
                        deleteFile(file+"/"+name, context);
                    }
                }
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    public static byte[] readFileBytes(String path, String fileName, Context context) throws IOException {
        byte[] buffer = null;
        if(VersionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context)){
            // Path and name are joined with no separator, so path must end in "/". A missing file
            // gives null, an empty file gives a zero-length array, and read errors propagate as
            // IOException.
            path = path + fileName;
            File file = new File(path);
            if(file.exists()){
                InputStream inputstream = new FileInputStream(file);
                ByteArrayBuffer bat = new ByteArrayBuffer(1024);
                byte[] b = new byte[1024];
                int len;
                // Only len bytes are appended because the last chunk is usually short: a 2500-byte
                // file reads as 1024, 1024 and 452.
                while((len = inputstream.read(b)) != -1){
                    bat.append(b, 0, len);
                }
                inputstream.close();
                buffer = bat.toByteArray();
            }
        }
        return buffer;
    }

}
