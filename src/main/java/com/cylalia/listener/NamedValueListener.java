/*
 * Listener receiving a name string with an integer value.
 */
package com.cylalia.listener;

public interface NamedValueListener {

    void onNamedValue(String name, int value);
}
