/*
 * Copies an image file into the app's photo directory under a timestamped name and asks the media
 * scanner to index the copy. A lazily created singleton keeps the first Context it is given, and
 * its constructor sets the static saveDirectory that saveImageToAlbum builds paths from. The copy
 * runs through copyFile, which creates the directory and file as needed, and then
 * copyFileChannels, which moves the bytes with NIO channels. IO errors are caught inside these
 * helpers and are not passed back, so saveImageToAlbum returns the target File and shows its toast
 * without seeing the copy result.
 */
package com.cylalia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.cylalia.storage.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;

/****
 *
 * @category 保存图片
 *
 */
public class ImageSaver {

    private static final String TAG = ImageSaver.class.getSimpleName();
    private Context context;
    private static ImageSaver instance;
    /**
     * This stays empty until getInstance first runs the constructor, so static callers reading it
     * earlier get no directory.
     */
    public static String saveDirectory = "";

    private ImageSaver(Context context) {
        this.context = context;
        saveDirectory = FileStorage.getStorageRoot(context)+FileStorage.photoDir;
    }

    /**
     * Once the instance exists, the context of any later call is ignored.
     */
    public static ImageSaver getInstance(Context context) {
        if (instance == null) {
            instance = new ImageSaver(context);
        }
        return instance;
    }

    /**
     * 将图片拷贝至相册
     *
     * @return 保存到相册后的文件
     */
    public File saveImageToAlbum(File imgFile,String filetype) {
        // The 17-digit stamp is followed by filetype verbatim, so filetype should carry its dot,
        // as in ".jpg". Two saves in the same millisecond produce the same name.
        String savepath=saveDirectory+new SimpleDateFormat("yyyyMMddHHmmssSSS").format(System.currentTimeMillis())+filetype;
        // The path is split at its last separator. With saveDirectory ending in a separator,
        // filePath equals saveDirectory and fileName is stamp plus filetype.
        String filePath = savepath.substring(0,savepath.lastIndexOf(File.separator) +1);
        String fileName = savepath.substring(savepath.lastIndexOf(File.separator) +1);
        copyFile(imgFile.getAbsolutePath(), filePath, fileName);

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(savepath));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
        Toast.makeText(context, "成功保存到相册！", Toast.LENGTH_SHORT).show();
        return new File(savepath);
    }

    /**
     * This does nothing when the source is missing. newPath is joined directly to newFileName, so
     * it must end with a separator.
     */
    public static void copyFile(String filePathAndName, String newPath, String newFileName) {
        File filePath = new File(filePathAndName);
        if (filePath.exists()) {
            File newPathFile = new File(newPath);
            if (!newPathFile.exists()) {
                newPathFile.mkdirs();
            }
            File newFile = new File(newPath + newFileName);
            if (!newFile.exists()) {
                try {
                    newFile.createNewFile();
                } catch (IOException e) {
                }
            }
            copyFileChannels(filePath, newFile);
        }
    }

    public static void copyFileChannels(File source, File target) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(source);
            // FileOutputStream truncates an existing target, so a same-named file is replaced
            // rather than appended to.
            fo = new FileOutputStream(target);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream and each channel is closed separately, and a null is skipped, so
            // whatever was opened before a failure is still released.
            closeStream(fi);
            closeChannel(in);
            closeStream(fo);
            closeChannel(out);
        }
    }

    public static void closeStream(InputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeStream(OutputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeChannel(FileChannel closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
