/*
 * Encrypts and decrypts text for the feedback exchange. Each encryption draws a fresh IV, puts it
 * in front of the cipher text and Base64-encodes the pair. Decryption splits the decoded bytes at
 * byte 16 to get the IV back. Both directions derive the AES key from the key string through
 * secretKey, so a text decrypts only with the same string it was encrypted with.
 */
package com.custom.rateusdialog.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 256-bit key, the SHA-256 of the key text. The text form is Base64
 * (NO_WRAP) of the 16-byte random IV followed by the cipher text. The feedback server uses the
 * same scheme.
 */
public class CryptLib {

    private static final int IV_LENGTH = 16;

    /**
     * One Cipher per instance; every call runs init first, which resets its mode, key and IV.
     */
    private final Cipher cipher;

    public CryptLib() throws GeneralSecurityException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public String encryptPlainTextWithRandomIV(String plainText, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV for each message makes equal plain texts give different outputs.
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        // Bytes 0 to 15 hold the IV and the rest the cipher text. For example, a 5-byte text pads
        // to one 16-byte block, giving 32 bytes and 44 Base64 characters.
        byte[] ivAndEncrypted = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, ivAndEncrypted, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, ivAndEncrypted, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(ivAndEncrypted, Base64.NO_WRAP);
    }

    public String decryptCipherTextWithRandomIV(String cipherText, String key) throws GeneralSecurityException {
        byte[] ivAndEncrypted = Base64.decode(cipherText, Base64.NO_WRAP);
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(ivAndEncrypted, 0, IV_LENGTH));
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), iv);
        // Only the bytes after the IV are decrypted; a wrong key usually fails here in the padding
        // check.
        byte[] decrypted = cipher.doFinal(ivAndEncrypted, IV_LENGTH, ivAndEncrypted.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // Any key string length works, because SHA-256 always yields 32 bytes, which selects
        // AES-256.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(keyBytes, "AES");
    }
}
