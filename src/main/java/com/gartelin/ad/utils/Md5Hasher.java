/*
 * Returns the 32-character lower-case hex MD5 of a string's UTF-8 bytes.
 */
package com.gartelin.ad.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex MD5 of a string (a null string hashes as empty). */
public class Md5Hasher {
    public String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so byte 0x0a becomes "0a" and every byte gives two
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
