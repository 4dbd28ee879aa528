/*
 * Each start command runs one asynchronous GET through OkHttpUtils and saves the body under root +
 * FileStorage.resourcesApkDir. The FileCallBack then either opens the saved file with the package
 * installer or gives up. Both paths end with stopSelf for their own startId.
 */
package com.cylalia.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.cylalia.storage.FileStorage;
import com.cylalia.utils.VersionUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Downloads the new version's package from the extra "url" into the app's resources_apk folder,
 * then opens it with the package installer.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds to this service; only start intents drive it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        // Without the storage permission the folders live in the app's cache directory
        String root = VersionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)
                ? FileStorage.getStorageRoot(this) : getCacheDir().getPath();
        String name = Uri.parse(url).getLastPathSegment();
        OkHttpUtils.get().tag(this).url(url).build().execute(new FileCallBack(root + FileStorage.resourcesApkDir, name == null ? "update.apk" : name) {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopSelf(startId);
            }

            @Override
            public void onResponse(File file, int id) {
                try {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // Needed because the activity is started from a Service context, which has no
                    // task of its own.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // stopSelf(startId) stops the service only if no later start came in, so a second
                // download that is still running is not cut off.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
