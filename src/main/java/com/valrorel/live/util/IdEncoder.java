package com.valrorel.live.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns the device UUID into the fixed-length id the live API sends as "uid": its MD5 in hex.
 */
public class IdEncoder {

    public static String encode(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return id;
        }
    }
}
