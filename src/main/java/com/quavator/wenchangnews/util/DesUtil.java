/*
 * Encrypts UTF-8 text with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64.
 */
package com.quavator.wenchangnews.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 日志协议的加密：DES，结果为 Base64 文本
 */
public class DesUtil {
    /**
     * DESKeySpec uses only the first 8 UTF-8 bytes of key and throws InvalidKeyException if there
     * are fewer. A 5-byte input pads to one 8-byte block, which gives 12 Base64 characters.
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
