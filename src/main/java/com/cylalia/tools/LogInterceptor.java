package com.cylalia.tools;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request (method, url, form fields) and its answer (code, start of the body) through
 * LogUtil; the request and the answer pass on unchanged.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder log = new StringBuilder(request.method()).append(' ').append(request.url());
        // Only form bodies are written out. JSON or multipart requests show just the method and
        // url.
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                log.append(i == 0 ? " " : "&").append(form.name(i)).append('=').append(form.value(i));
            }
        }
        LogUtil.logInfo(TAG, log.toString());
        Response response = chain.proceed(request);
        // peekBody copies at most 64 * 1024 = 65536 bytes, so the body can still be read further
        // on. A longer body is cut short in the log.
        LogUtil.logInfo(TAG, response.code() + " " + request.url() + " " + response.peekBody(64 * 1024).string());
        return response;
    }
}
