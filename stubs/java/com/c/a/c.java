// Stand-in for the analytics agent kept under its obfuscated name com.c.a.c, which no registry serves: there is no analytics backend here, so each call does nothing.
package com.c.a;

import android.content.Context;

public class c {

    public enum a { E_UM_NORMAL }

    public static void a(boolean enabled) {
    }

    public static void a(Context context) {
    }

    public static void a(String page) {
    }

    public static void a(Context context, String event) {
    }

    public static void a(Context context, a type) {
    }

    public static void b(Context context) {
    }

    public static void b(String page) {
    }
}
