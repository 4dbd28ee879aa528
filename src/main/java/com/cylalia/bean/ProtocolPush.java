/*
 * Pairs a type string with a value string, both read-only.
 */
package com.cylalia.bean;

public class ProtocolPush {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
