// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp), which no registry serves: a form post, multipart once files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    /**
     * Every file goes as octet-stream; okhttputils guesses each type from the file name.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<?, ?> params) {
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Each call adds to the params already set; okhttputils' params replaces the map.
            this.params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return this;
    }

    // Every file goes under the one part name, with its map key as the file name.
    public PostFormBuilder filesUnkey(String key, Map<String, File> files) {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            addFile(key, entry.getKey(), entry.getValue());
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(FILE_TYPE, file)));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (MultipartBody.Part part : files) {
                multipart.addPart(part);
            }
            body = multipart.build();
        }
        // Unlike okhttputils, nothing counts uploaded bytes for the callback's inProgress.
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body).build());
    }
}
