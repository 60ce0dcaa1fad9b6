package com.miretor.stl.util.encrypt;

import com.miretor.stl.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5Util provides utility method to generate MD5 messaged digest using JDK MD5 implementation.
 *
 */
public final class MD5Util {

    /**
     * Generates MD5 messaged digest based on the text provided with the format of byte array.
     *
     * @param text The String to be encoded.
     * @return The MD5 messaged digest of the input text.
     */
    public static String md5(String text) {
        // With an empty key no key bytes are fed, so this is plain MD5 of the text's UTF-8 bytes.
        return md5UseKey("", text);
    }

    /**
     * Generates MD5 messaged digest based on the text and charset provided with the
     * format of byte array.
     *
     * @param text The String to be encoded.
     * @param charsetName The name of the character set supported by the Java platform.
     * @return The MD5 messaged digest of the input text.
     */
    public static String md5(String text, String charsetName) {
        return md5UseKey("", text, charsetName);
    }

    /**
     * Generates MD5 messaged digest based on the key and text provided with the
     * format of byte array.
     *
     * @param key The secret key used to generate message digest.
     * @param text The String to be encoded.
     * @return The MD5 messaged digest of the key-text pair.
     */
    public static String md5UseKey(String key, String text) {
        return md5UseKey(key, text, "UTF-8");
    }

    /**
     * Generates MD5 messaged digest based on the key ,text, and charset provided with the
     * format of byte array.
     *
     * @param key The secret key used to generate message digest.
     * @param text The String to be encoded.
     * @param charsetName The name of character set supported by the Java platform.
     *
     * @return The MD5 messaged digest of the key-text pair and charset.
     */
    public static String md5UseKey(String key, String text, String charsetName) {
        // Key bytes use the platform default charset, not charsetName; an empty key is passed on
        // as null.
        return StringUtils.isEmpty(key) ? md5UseKey((byte[]) null, text, charsetName) :
            md5UseKey(key.getBytes(), text, charsetName);
    }

    /**
     * Generates MD5 messaged digest based on the key ,text, and charset provided with the
     * format of byte array.
     *
     * @param key The byte array used to generate message digest.
     * @param text The String to be encoded.
     * @param charsetName The name of character set supported by the Java platform.
     *
     * @return The MD5 messaged digest of the key-text pair and charset.
     */
    private static String md5UseKey(byte[] key, String text, String charsetName) {
        String returnMessage = null;

        boolean hasException = false;

        // Empty text returns null rather than the digest of no input.
        if (StringUtils.isEmpty(text)) {
            hasException = true;
        }

        if (!hasException) {
            byte[] textBytes;

            // An empty charsetName falls back to the platform default; an unknown name makes the
            // method return null.
            if (!StringUtils.isEmpty(charsetName)) {
                try {
                    textBytes = text.getBytes(charsetName);
                } catch (Exception e) {
                    textBytes = null;
                    hasException = true;
                }
            } else {
                textBytes = text.getBytes();
            }

            if (!hasException) {
                returnMessage = md5UseKey(key, textBytes);
            }
        }

        return returnMessage;
    }

    /**
     * Generates MD5 messaged digest based on the key and data provided with the
     * format of byte array.
     *
     * @param key The byte array used to generate message digest.
     * @param data The byte array to be encoded.
     *
     * @return The MD5 messaged digest of the key-data pair.
     */
    public static String md5UseKey(byte[] key, byte[] data) {
        String returnMessage = null;

        MessageDigest messageDigest = null;

        boolean hasException = false;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            hasException = true;

            // Every Java platform must provide MD5, so this is not expected to happen; it surfaces
            // as an unchecked exception.
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }

        if (!hasException) {
            // The key is hashed as a plain prefix, MD5(key + data), so key "k" with text "ey"
            // gives the same digest as key "ke" with text "y".
            if (key != null && key.length > 0) {
                messageDigest.update(key);
            }

            try {
                // A null data array fails here and the method returns null.
                messageDigest.update(data);
            } catch (Exception e) {
                hasException = true;
            }
        }

        if (!hasException) {
            byte[] byteArray = messageDigest.digest();

            returnMessage = new String();

            // Each byte becomes two lowercase hex digits, high nibble first, so the result is
            // always 32 characters.
            for (int counter = 0; counter < byteArray.length; counter++) {
                // The byte is sign-extended to int, so the mask is needed: 0xAF (-81) gives (-81
                // >>> 4) & 0xf = 10, which becomes 'a', and -81 & 0xf = 15, which becomes 'f'.
                char char1 =
                    (char) ((byteArray[counter] >>> 4) & 0xf);

                if (char1 >= 10) {
                    char1 = (char) (char1 + 'a' - 10);
                } else {
                    char1 = (char) (char1 + '0');
                }

                returnMessage = returnMessage.concat(String.valueOf(char1));
                char1 = (char) (byteArray[counter] & 0xf);

                if (char1 >= 10) {
                    char1 = (char) (char1 + 'a' - 10);
                } else {
                    char1 = (char) (char1 + '0');
                }

                returnMessage = returnMessage.concat(String.valueOf(char1));
            }
        }

        return returnMessage;
    }
}
