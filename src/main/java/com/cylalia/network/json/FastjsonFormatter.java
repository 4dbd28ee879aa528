/*
 * Fastjson-backed formatter. createFormatter returns null when the fastjson JSON class cannot be
 * loaded, which lets JsonFormatter fall back.
 */
package com.cylalia.network.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

class FastjsonFormatter extends JsonFormatter {


    static JsonFormatter createFormatter() {
        FastjsonFormatter formatter = null;
        try {
            Class.forName("com.alibaba.fastjson.JSON");
            formatter = new FastjsonFormatter();
        } catch (ClassNotFoundException e) {
        }
        return formatter;
    }

    @Override
    String formatJson(String json) {
        // parseObject expects a top-level object, so an array or malformed text throws.
        // JsonFormatter.format turns that into "".
        return JSON.toJSONString(JSON.parseObject(json), SerializerFeature.PrettyFormat);
    }

}
