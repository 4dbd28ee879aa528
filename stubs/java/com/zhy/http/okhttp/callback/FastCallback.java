// Stand-in for okhttputils' generics callback (com.zhy.http.okhttp), which no registry serves: the body becomes the subclass's type argument.
package com.zhy.http.okhttp.callback;

import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class FastCallback<T> extends Callback<T> {

    private final IGenericsSerializator serializator;

    public FastCallback(IGenericsSerializator serializator) {
        this.serializator = serializator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return serializator.transform(response.body().string(), type);
    }
}
