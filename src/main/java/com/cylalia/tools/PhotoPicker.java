/*
 * Every pick calls configure first and then starts the capture or album flow, so both flows
 * compress and display the same way; the shared instance holds no state of its own.
 */
package com.cylalia.tools;

import android.net.Uri;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

/**
 * 拍照或从相册选图，设置与 PhotoPicker2 相同：鲁班压缩（保留原图，只压质量）、自带相册、纠正旋转
 */
public class PhotoPicker {

    private static PhotoPicker instance = new PhotoPicker();

    public static PhotoPicker getInstance() {
        // One instance for the whole process, created when the class loads.
        return instance;
    }

    // The photo goes to a new file under PhotoPicker2.imageDir; limit is not used by a single capture
    public void openCamera(TakePhoto takePhoto, int limit) {
        // The millisecond timestamp gives each capture a fresh file name under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), PhotoPicker2.imageDir + System.currentTimeMillis() + ".jpg");
        // The folder must exist before the camera is asked to write there.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        configure(takePhoto);
        takePhoto.onPickFromCapture(Uri.fromFile(file));
    }

    // At most limit images from the album
    public void openAlbum(TakePhoto takePhoto, int limit) {
        configure(takePhoto);
        takePhoto.onPickMultiple(limit);
    }

    private void configure(TakePhoto takePhoto) {
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxSize(100000).create());
        config.enableReserveRaw(true);
        config.enableQualityCompress(true);
        // Pixel compression is off, so compressed images keep their original dimensions.
        config.enablePixelCompress(false);
        takePhoto.onEnableCompress(config, true);
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }
}
