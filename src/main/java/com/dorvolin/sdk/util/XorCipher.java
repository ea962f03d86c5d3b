/*
 * XORs each byte of the string's default-charset encoding with the key and decodes the result back
 * to a String; both methods are the same operation, so applying one after the other restores the
 * input when the XORed bytes survive decoding. Example: key 0x05 turns 'A' (0x41) into 0x44, which
 * is 'D'.
 */
package com.dorvolin.sdk.util;

public class XorCipher {
    /**
     * 用异或对字符串进行加密
     *
     * @param key
     * @param str
     * @return
     */
    public static String xorEncrypt(int key, String str) {
        byte[] data = str.getBytes();
        for (int i = 0; i < data.length; i++) {
            // Compound ^= casts back to byte, so only the key's low 8 bits matter; a key of 0x105
            // acts like 0x05.
            data[i] ^= key;
        }
        return new String(data);
    }

    /**
     * 用异或方式解密字符串
     * @param key
     * @param str
     * @return
     */
    public static String xorDecrypt(int key, String str) {
        byte[] data = str.getBytes();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
        }
        return new String(data);
    }
}
