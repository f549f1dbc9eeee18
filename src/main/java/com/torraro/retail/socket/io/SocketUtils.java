/*
 * Encodes a string's UTF-8 bytes as Android Base64 with DEFAULT flags; SocketIO uses it to wrap
 * the login string before emitting.
 */
package com.torraro.retail.socket.io;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class SocketUtils {
    static String sendingSideBase64(String str) {
        byte[] data = new byte[0];
        try {
            data = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
