/*
 * Stretches a seed to the requested length by hashing the seed plus a one-byte counter with
 * SHA-256 and concatenating the 32-byte blocks.
 */
package com.dorvolin.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 由种子生成固定长度的密钥字节（同一种子总是得到同样的字节）
 */
public class ByteHasher {

    public static byte[] hash(byte[] seed, int length) {
        byte[] out = new byte[length];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            int pos = 0;
            for (int counter = 0; pos < length; counter++) {
                digest.update(seed);
                digest.update((byte) counter);
                byte[] block = digest.digest();
                // Example: length 40 takes 32 bytes from block 0 and 8 from block 1, then the loop
                // stops at pos 40; length 0 returns an empty array.
                int n = Math.min(block.length, length - pos);
                System.arraycopy(block, 0, out, pos, n);
                pos += n;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return out;
    }
}
