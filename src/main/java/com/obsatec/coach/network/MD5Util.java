/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as lowercase hex.
 */
package com.obsatec.coach.network;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5Util {

    /**
     * 文字（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String MD5encryption(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0–255, so byte -1 gives "ff"
                // instead of "ffffffff".
                String hex = Integer.toHexString(b & 0xff);
                // Values below 16 give one digit, for example 10 gives "a", so a "0" is added to
                // keep two digits per byte and 32 characters in all.
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
