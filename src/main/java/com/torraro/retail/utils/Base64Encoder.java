package com.torraro.retail.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keyed encoding for values sent to the server (passwords, after their SHA-256 hash): the UTF-8
 * bytes of the data are XOR-ed with the key's bytes, repeated, and the result is Base64 encoded
 * without line breaks. An empty or null key gives plain Base64.
 */
public class Base64Encoder {

    public static String base64Encoder(String data, String key) {
        if (data == null) return "";
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        if (key != null && !key.isEmpty()) {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
            }
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
