// Stand-in for okhttputils' IGenericsSerializator (com.zhy.http.okhttp), which no registry serves.
package com.zhy.http.okhttp.callback;

public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
