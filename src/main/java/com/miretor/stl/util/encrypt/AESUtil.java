/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key and IV as
 * UTF-8 strings and passing ciphertext as Base64 text. Each call builds its own Cipher, so calls
 * share no state. Any failure is printed and returned as null.
 */
package com.miretor.stl.util.encrypt;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    //加密
    public static String encrypt(String Key, String Iv, String content) {
        try {
            // The IV must be 16 bytes, the AES block size, or init throws and the result is null.
            IvParameterSpec ivSpec = new IvParameterSpec(Iv.getBytes(Charset.forName("UTF-8")));
            // The key's UTF-8 bytes must number 16, 24 or 32; for example, a 16-character ASCII
            // key selects AES-128.
            SecretKeySpec keyspec = new SecretKeySpec(Key.getBytes(Charset.forName("UTF-8")), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes());

            return Base64.encode(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //解密
    public static String decrypt(String Key, String Iv, String content) {
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(Iv.getBytes(Charset.forName("UTF-8")));
            SecretKeySpec keyspec = new SecretKeySpec(Key.getBytes(Charset.forName("UTF-8")), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);

            byte[] encrypted1 = Base64.decode(content);

            // doFinal also checks and strips the padding, so a wrong key or IV can fail here and
            // give null.
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }
}
