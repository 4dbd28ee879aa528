package com.cylalia.http;

/**
 * A password (or a value to check against a server signature) as the server receives it: the MD5
 * of its UTF-8 bytes, 32 lowercase hex digits.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        // The same input always gives the same result; null throws NullPointerException.
        return Md5Hasher.hash(password);
    }
}
