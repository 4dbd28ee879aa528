/*
 * Downloads an image at original size through Glide on a background thread, then, on the main
 * thread, saves the cached file's path in shared preferences under the image URL as key.
 */
package com.cylalia.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageDownloadTask extends AsyncTask<String, Integer, File> {
    private String imageUrl;
    private final Context context;
    public ImageDownloadTask(Context context) {
        this.context = context;
    }
    @Override
    protected File doInBackground(String... params) {
        return downloadImage(params);
    }
    protected File downloadImage(String... params) {
        // Only the first parameter is used; it is kept in a field because onImageDownloaded needs
        // it as the preference key.
        imageUrl = params[0];
        File file = null;
        try {
            file = Glide.with(context).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(); // 同步下载
        } catch (Exception ex) {
        }

        // Null when Glide's blocking get fails, as the exception is swallowed; nothing is stored
        // then.
        return file;
    }
    @Override
    protected void onPostExecute(File result) {
        onImageDownloaded(result);
    }
    protected void onImageDownloaded(File result) {
        if (result != null) {
            // 获取Glide缓存下载的图片路径
            String cachedImagePath = result.getPath();
            SharedPrefsUtils.putString(context, imageUrl, cachedImagePath);
        }
    }
}
