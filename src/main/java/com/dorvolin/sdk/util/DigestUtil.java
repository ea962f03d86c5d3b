/*
 * Computes MD5 and SHA1 digests of byte ranges or strings and returns them either as raw bytes or
 * as lowercase hex. The string methods encode their input as UTF-8 and call the hex methods, which
 * pass the result of the byte methods through toHex. The byte methods go through digest, which
 * checks the range with isValidRange first. A bad range, empty input or unavailable algorithm
 * gives null instead of an exception.
 */
package com.dorvolin.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static final String ALGORITHM_MD5 = "MD5";

    private static final String ALGORITHM_SHA1 = "SHA1";

    /**
     * Each byte becomes two lowercase hex characters, high nibble first. For the byte 0xA5, high4
     * is 10 giving 'a' and low4 is 5 giving '5', so the output is "a5". Null or empty input gives
     * null, so a failed digest makes the hex methods return null.
     */
    private static String toHex(byte[] buffer) {
        if (buffer == null || buffer.length <= 0) {
            return null;
        }
        final int len = buffer.length;
        final StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; ++i) {
            final byte b = buffer[i];
            // Masking with 0xF0 before the unsigned shift keeps a negative byte from
            // sign-extending into an index above 15.
            final int high4 = (b & 0xF0) >>> 4;
            final int low4 = b & 0x0F;
            sb.append(HEX_DIGITS[high4]);
            sb.append(HEX_DIGITS[low4]);
        }
        return sb.toString();
    }

    /**
     * True only when length is positive and the range from offset to offset+length-1 lies inside
     * the buffer. With a buffer of length 10 and offset 8, length 2 ends at index 9 and passes,
     * while length 3 ends at 10 and fails.
     */
    public static boolean isValidRange(byte[] buffer, int offset, int length) {
        if (buffer == null || offset < 0 || length <= 0) {
            return false;
        }
        final int bufferLen = buffer.length;
        if (bufferLen <= 0) {
            return false;
        }
        final int lastIndex = bufferLen - 1;
        if (offset > lastIndex) {
            return false;
        }
        final int dataLastIndex = offset + length -1;
        if (dataLastIndex > lastIndex) {
            return false;
        }
        return true;
    }

    /**
     * A new MessageDigest is created on every call, so no digest state carries over between calls;
     * the method returns null for a bad range or an unknown algorithm.
     */
    private static byte[] digest(byte[] data, int offset, int length, String algorithm) {
        if (!isValidRange(data, offset, length)) {
            return null;
        }
        byte[] digest = null;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data, offset, length);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static byte[] md5Bytes(byte[] buffer, int offset, int length) {
        return digest(buffer, offset, length, ALGORITHM_MD5);
    }

    public static String md5Hex(byte[] buffer, int offset, int length) {
        return toHex(md5Bytes(buffer, offset, length));
    }

    /**
     * 计算一个字符串的MD5值，返回MD5值的十六进制表示。
     */
    public static String md5(String strData) {
        // Null or empty strings return null before any hashing.
        if (strData == null || "".equals(strData)) {
            return null;
        }

        try {
            final byte[] buffer = strData.getBytes("utf-8");
            return md5Hex(buffer, 0, buffer.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] sha1Bytes(byte[] data, int offset, int length) {
        return digest(data, offset, length, ALGORITHM_SHA1);
    }

    public static String sha1Hex(byte[] data, int offset, int length) {
        return toHex(sha1Bytes(data, offset, length));
    }

    /**
     * 计算一个字符串的SHA值，返回SHA值的十六进制表示。
     */
    public static String sha1(String strData) {
        if (strData == null || "".equals(strData)) {
            return null;
        }

        try {
            final byte[] buffer = strData.getBytes("utf-8");
            return sha1Hex(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
