/*
 * Checks that PasswordEncryptor.encrypt gives the lowercase hex MD5 of a string's UTF-8 bytes,
 * using two fixed digests and then RequestSignerTest.md5.
 */
package com.cylalia.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PasswordEncryptorTest {

    @Test
    public void givesTheMd5OfTheUtf8Bytes() throws Exception {
        assertEquals("d47674ac2c7e54972b55dccb0338e717", PasswordEncryptor.encrypt(""));
        assertEquals("9098b617171e5464c43a69093fed6963", PasswordEncryptor.encrypt("abc"));
        // lengths around the 56- and 64-byte padding edges, and multi-byte characters
        StringBuilder text = new StringBuilder();
        // Each pass compares before appending, so texts of 0 to 129 characters are checked, with
        // every seventh character multi-byte in UTF-8.
        for (int length = 0; length < 130; length++) {
            assertEquals(RequestSignerTest.md5(text.toString()), PasswordEncryptor.encrypt(text.toString()));
            text.append(length % 7 == 0 ? "密" : String.valueOf(length % 10));
        }
    }
}
