/*
 * Thin wrappers over android.util.Base64 with DEFAULT flags, so encoded output is line-wrapped and
 * ends in a newline; the String versions convert using the platform default charset.
 */
package com.calreren.android.utils;

import android.util.Base64;

public class BASE64Utils {

    // 编码
    public static byte[] encodeBase64(byte[] plainText) {
        return Base64.encode(plainText, Base64.DEFAULT);
    }

    public static String encodeBase64(String plainText) {
        return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT);
    }

    // 解码
    public static byte[] decodeBase64(byte[] encodedText) {
        return Base64.decode(encodedText, Base64.DEFAULT);
    }

    public static String decodeBase64(String encodedText) {
        return new String(Base64.decode(encodedText, Base64.DEFAULT));
    }


}
