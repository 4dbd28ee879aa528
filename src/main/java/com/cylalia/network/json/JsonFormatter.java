/*
 * Pretty-prints JSON with one formatter chosen when the class loads. Gson is tried first, then
 * fastjson, then this base class, whose formatJson returns "". format returns "" whenever
 * formatting throws an Exception.
 */
package com.cylalia.network.json;

public class JsonFormatter {

    final static JsonFormatter formatter = createFormatter();

    public static String format(String json) {
        String result = "";
        try {
            result = formatter.formatJson(json);
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    String formatJson(String json) {
        return "";
    }


    private static JsonFormatter createFormatter() {
        JsonFormatter formatter = GsonFormatter.createFormatter();
        if (formatter == null) {
            formatter = FastjsonFormatter.createFormatter();
            if (formatter == null) {
                formatter = new JsonFormatter();
            }
        }
        return formatter;
    }
}
