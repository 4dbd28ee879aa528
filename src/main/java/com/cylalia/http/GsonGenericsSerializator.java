/*
 * Deserializes a response string into the requested class, building a new Gson on every call.
 */
package com.cylalia.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

public class GsonGenericsSerializator implements IGenericsSerializator
{
    @Override
    public <T> T transform(String response, Class<T> classOfT)
    {

        Gson mGson = new Gson();
        String jsonString = response;
        return mGson.fromJson(jsonString, classOfT);
    }
}
