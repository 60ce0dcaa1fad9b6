package com.miretor.stl.util.encrypt;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding) for the ciphers in this package: encode gives
 * one line without line breaks; decode also accepts text with line breaks.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP leaves out the newline that is otherwise added every 76 characters.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // Malformed input throws IllegalArgumentException.
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
