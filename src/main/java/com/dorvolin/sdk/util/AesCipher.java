/*
 * Encrypts and decrypts strings with AES under a key derived from a text password, carrying the
 * ciphertext as uppercase hex. encrypt and decrypt each turn the password into raw key bytes, run
 * encryptBytes or decryptBytes, and convert at the edges with bytesToHex or hexToBytes. How the
 * key is derived depends on the platform version: from API 28, ByteHasher.hash is asked for 32
 * bytes; below that, a SHA1PRNG seeded with the password drives a 256-bit KeyGenerator. Both
 * directions choose the derivation with the same test, so on a given device they build their key
 * the same way.
 */
package com.dorvolin.sdk.util;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Indexed by a nibble value from 0 to 15, so every hex digit produced is uppercase.
     */
    private static final String HEX_CHARS = "0123456789ABCDEF";
    /**
     * Passed to Cipher.getInstance with no mode or padding, so the provider's default
     * transformation applies; encryption and decryption both rely on getting the same default.
     */
    private static final String ALGORITHM = "AES";

    // 加密
    public static String encrypt(String key, String clear) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey;
        // This test must stay identical to the one in decrypt, or the two would build different
        // keys from the same password.
        if (Build.VERSION.SDK_INT >= 28) {
            rawKey = ByteHasher.hash(key.getBytes(), 32);
        } else {
            rawKey = generateRandomKey(key.getBytes());
        }
        // clear.getBytes() uses the platform default charset; decrypt rebuilds the text with new
        // String(), which uses that same default.
        byte[] result = encryptBytes(rawKey, clear.getBytes());
        return bytesToHex(result);
    }

    // 解密
    public static String decrypt(String key, String encrypted) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey;
        if (Build.VERSION.SDK_INT >= 28) {
            rawKey = ByteHasher.hash(key.getBytes(), 32);
        } else {
            rawKey = generateRandomKey(key.getBytes());
        }
        // Expects the even-length hex text that bytesToHex produces.
        byte[] enc = hexToBytes(encrypted);
        byte[] result = decryptBytes(rawKey, enc);
        return new String(result);
    }

    /**
     * The mask is needed because a negative byte sign-extends when shifted; for example, 0xA7
     * (-89) gives (>>4)&0xF = 10, which is 'A', and &0xF = 7, which is '7', so the result is "A7".
     */
    private static void appendHexByte(StringBuffer ret, byte my_byte) {
        ret.append(HEX_CHARS.charAt((my_byte >> 4) & 0xF));
        ret.append(HEX_CHARS.charAt(my_byte & 0xF));
    }

    /**
     * The returned key depends only on how the seeded generator behaves: setSeed is applied before
     * kgen.init draws from it. Above API 23 it uses the CryptoProvider class in this file, from
     * API 17 to 23 the provider registered as "Crypto", and below that the default provider.
     */
    private static byte[] generateRandomKey(byte[] key) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance(ALGORITHM);
        SecureRandom sr;
        if (android.os.Build.VERSION.SDK_INT > 23) {
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else if (android.os.Build.VERSION.SDK_INT >= 17) {
            //android 4.2以上
            sr = SecureRandom.getInstance("SHA1PRNG","Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(key);
        // 256 bits gives a 32-byte key, the same length that the API 28 branch requests.
        kgen.init(256, sr);
        return kgen.generateKey().getEncoded();
    }

    private static byte[] encryptBytes(byte[] rawKey, byte[] clear) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decryptBytes(byte[] rawKey, byte[] enc) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(enc);
    }

    private static byte[] hexToBytes(String str) {
        // Integer division drops an odd trailing character, so "A7F" yields one byte. A non-hex
        // pair makes Integer.valueOf throw NumberFormatException. "FF" parses to 255, and
        // byteValue turns it into -1.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        }
        return bytes;
    }

    private static String bytesToHex(byte[] data) {
        // A null array gives an empty string rather than an exception.
        if (data == null) {
            return "";
        } else {
            int len = data.length;
            StringBuffer ret = new StringBuffer(2 * len);
            for (int j = 0; j < len; j++) {
                appendHexByte(ret, data[j]);
            }
            return ret.toString();
        }
    }

    /**
     * A Provider named "Crypto" that maps SecureRandom.SHA1PRNG to an implementation class given
     * by name; that class is looked up only when getInstance uses this provider.
     */
    public static class CryptoProvider extends Provider {
        /**
         * Creates a Provider and puts parameters
         */
        public CryptoProvider() {
            super("Crypto", 1.0,
                    "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

}
