/*
 * Wraps the TakePhoto library for picking images. create2 stores a root view and a selection
 * limit. handleClick, given the clicked view and a TakePhoto instance, first sets Luban
 * compression and gallery options on that instance. It then either captures a camera photo into a
 * new file under external storage or opens multi-select from the gallery.
 */
package com.cylalia.tools;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.cylalia.R;

import java.io.File;

/**
 * 图片选择封装类
 */
public class PhotoPicker2 {

    /** 根目录 */
    public static String rootDir = "/wear/";

    /** 图像文件存放 */
    public static String imageDir = rootDir + "imagepath/";

    /**
     * view
     */
    private View rootView;

    /**
     * 从相册多选时最多可选的图片数量
     */
    private int limit;

    public static PhotoPicker2 create2(View rootView, int limit) {
        return new PhotoPicker2(rootView,limit);
    }

    private PhotoPicker2(View rootView, int limit) {
        this.rootView = rootView;
        this.limit = limit;
    }

    public void handleClick(View view,TakePhoto takePhoto) {

        // Each capture gets its own file, named by the current time in milliseconds under imageDir
        // on external storage. Missing parent folders are created first.
        File file = new File(Environment.getExternalStorageDirectory(), imageDir + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        //设置相册压缩
        configureCompression(takePhoto);
        //进行相关配置
        configureOptions(takePhoto);
        // Compression and options are set before this switch, so they apply to both camera and
        // gallery. A view with any other id still gets them set but starts nothing.
        switch (view.getId()) {
            case R.id.camera:
                takePhoto.onPickFromCapture(imageUri);
            break;
            case R.id.photo:
                takePhoto.onPickMultiple(limit);
            break;
        }
    }

    private void configureOptions(TakePhoto takePhoto) {
        //设置参数（相册）
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        //设置是否使用自带的相册
        builder.setWithOwnGallery(true);
        //纠正拍照的照片旋转角度
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());

    }

    private void configureCompression(TakePhoto takePhoto) {
        // Size cap handed to Luban through LubanOptions.
        int maxSize = 100000;
        LubanOptions option = new LubanOptions.Builder()
                .setMaxSize(maxSize)
                .create();
        //指定压缩方式（鲁班压缩）
        CompressConfig config = CompressConfig.ofLuban(option);
        // Keeps the original file beside the compressed one, and compresses by quality only, not
        // by scaling pixels.
        config.enableReserveRaw(true);
        config.enableQualityCompress(true);
        config.enablePixelCompress(false);
        takePhoto.onEnableCompress(config, true);
    }

}
