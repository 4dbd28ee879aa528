/*
 * Holds a reply with a code string and one nested Data object that carries a url and a filename.
 * Both objects read as null until something fills them.
 */
package com.cylalia.bean;

public class ProtocolFile {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String filename;

        public String getUrl() {
            return url;
        }

        public String getFilename() {
            return filename;
        }
    }
}
