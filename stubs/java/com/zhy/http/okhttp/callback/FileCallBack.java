// Stand-in for okhttputils' FileCallBack (com.zhy.http.okhttp), which no registry serves: writes the body to destFileDir/destFileName.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

// Generic only so that callers may override either onResponse(Object, int) or onResponse(File, int).
public abstract class FileCallBack<T> extends Callback<T> {

    private final String destFileDir;
    private final String destFileName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, final int id) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                final float progress = sum * 1.0f / total;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        } finally {
            out.close();
            in.close();
        }
        return (T) file;
    }

    @Override
    public void onResponse(T response, int id) {
        onResponse((File) response, id);
    }

    /**
     * An empty default here; in okhttputils onResponse stays abstract, so every subclass must
     * write it.
     */
    public void onResponse(File response, int id) {
    }
}
