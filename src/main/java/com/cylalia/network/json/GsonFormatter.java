/*
 * Gson-backed pretty printer that parses a JSON string and prints it again with indentation.
 * createFormatter yields null when Gson cannot be loaded.
 */
package com.cylalia.network.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

class GsonFormatter extends JsonFormatter {
    private final Gson gson;
    private final JsonParser jsonParser;

    GsonFormatter() {
        gson = new GsonBuilder().setPrettyPrinting().create();
        jsonParser = new JsonParser();
    }

    @Override
    String formatJson(String json) {
        // JsonParser accepts any JSON element, so arrays and primitives are reformatted as well as
        // objects.
        return gson.toJson(jsonParser.parse(json));
    }

    static JsonFormatter createFormatter() {
        JsonFormatter formatter = null;
        try {
            Class.forName("com.google.gson.Gson");
            formatter = new GsonFormatter();
        } catch (ClassNotFoundException e) {
        }
        return formatter;
    }
}
