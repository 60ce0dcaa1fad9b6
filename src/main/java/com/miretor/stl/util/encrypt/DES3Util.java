/*
 * Encrypts and decrypts strings with Triple-DES in CBC mode with PKCS5 padding, passing ciphertext
 * as Base64 text. encode and decode build a fresh key and Cipher on each call and throw on
 * failure. The NoException variants wrap them and return EMPTY instead of throwing. Plaintext is
 * converted as UTF-8 both ways, while the key and IV use the platform default charset.
 */
package com.miretor.stl.util.encrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密工具类
 */
public final class DES3Util {
    // 加密算法
    private static final String algorithm = "desede";
    // 转换
    private static final String transformation = "desede/CBC/PKCS5Padding";
    // 加解密统一使用的编码方式
    private final static String encoding = "utf-8";

    private static final String EMPTY = "";

    // 3DES加密，不抛出异常，失败时返回空串
    public static String encodeNoException(String securityKey, String iv,
                                           String text) {
        // Starts as EMPTY so that an exception thrown by encode leaves this fallback as the
        // result.
        String returnText = EMPTY;

        try {
            returnText = encode(securityKey, iv, text);
        } catch (Exception e) {
        }

        return returnText;
    }

    // 3DES解密，不抛出异常，失败时返回空串
    public static String decodeNoException(String securityKey, String iv,
                                           String text) {
        String returnText = EMPTY;

        try {
            returnText = decode(securityKey, iv, text);
        } catch (Exception e) {

        }

        return returnText;
    }

    // 3DES加密
    public static String encode(String securityKey, String iv, String input)
            throws Exception {
        // DESedeKeySpec reads only the first 24 key bytes and throws if there are fewer; for
        // example, a 30-byte key has its last 6 bytes ignored.
        DESedeKeySpec keySpec = new DESedeKeySpec(securityKey.getBytes());

        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        SecretKey key = factory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        // The IV must be 8 bytes, the DES block size, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));

        byte[] bytesResult = cipher.doFinal(input.getBytes(encoding));

        return Base64.encode(bytesResult);
    }

    // 3DES解密
    public static String decode(String securityKey, String iv, String input)
            throws Exception {
        DESedeKeySpec keySpec = new DESedeKeySpec(securityKey.getBytes());

        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        SecretKey key = factory.generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));

        // The Base64 input is decoded before decryption, so malformed text or a padding mismatch
        // throws from this line.
        byte[] bytesResult = cipher.doFinal(Base64.decode(input));

        return new String(bytesResult, encoding);
    }
}
