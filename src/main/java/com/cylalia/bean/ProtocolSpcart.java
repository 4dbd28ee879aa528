/*
 * Declares only an empty nested Product class with no fields or methods.
 */
package com.cylalia.bean;

public class ProtocolSpcart {
    public static class Product {
    }
}
