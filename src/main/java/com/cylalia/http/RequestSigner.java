/*
 * Signs a parameter map. Common parameters are merged in, and all entries are joined into one
 * key-sorted string. The Md5Hasher hash of that string is stored under "signature".
 */
package com.cylalia.http;

import android.content.Context;

import com.cylalia.utils.VersionUtils;

import java.util.Arrays;
import java.util.Map;

public class RequestSigner {

    // 添加签名
    public static Map addSignature(Context context, Map param){

        Map<String ,Object> mapEmpty = VersionUtils.getCommonParams(context);
        // putAll changes the caller's map, and common values overwrite caller entries with the
        // same key. A "signature" entry already present gets signed too.
        param.putAll(mapEmpty);
        String signature = computeSignature(param).getSignature();
        param.put("signature", signature);
        return param;
    }


    // 计算签名
    public static SignatureResult computeSignature(Map<String ,Object >paramsMap) {
        SignatureResult httpSig = new SignatureResult();
        StringBuilder result = new StringBuilder();

        Object[] arr = paramsMap.keySet().toArray();
        // Keys need a shared natural order, such as all Strings. Keys and values are joined with
        // no separator: {b=2, a=1} becomes "a1b2", and a null value adds "null".
        Arrays.sort(arr);

        for(Object key : arr){
            result.append(key);
            result.append(paramsMap.get(key));
        }
        String paramsSortString = result.toString();

        String strTSig = Md5Hasher.hash(paramsSortString);
        httpSig.setSignature(strTSig);
        return httpSig;
    }
}
