// Stand-in for okhttputils' GET builder (com.zhy.http.okhttp), which no registry serves.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.RequestCall;

import okhttp3.Request;

/**
 * Builds only url and tag; okhttputils' builder also takes params, headers and id.
 */
public class GetBuilder {

    private String url;
    private Object tag;

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).tag(tag).build());
    }
}
