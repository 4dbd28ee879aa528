/*
 * Wraps a single type string, which getType exposes read-only.
 */
package com.cylalia.bean;

public class ProtocolMwParam {
    private String type;

    public String getType() {
        return type;
    }
}
