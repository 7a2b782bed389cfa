/*
 * Static helpers cover the private preferences file named sfarasdk, HMAC-SHA256 signing (as
 * ConfigCheckInterceptor uses to check configs), MD5 hashing, and AES-CBC encryption whose output
 * carries its own IV. encrypt and decrypt share one key derivation in cipher, so a value is
 * readable only with the same key string it was encrypted under.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared helpers of the SDK: its preferences file, signatures, hashes, stored-value encryption.
 */
public class SdkUtils {

    /** Signed id of this installation, set when the SDK is configured. */
    public static String installationId;

    /**
     * Every caller gets the same file, so keys such as lastCallHomeTime are shared across the SDK.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("sfarasdk", Context.MODE_PRIVATE);
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** HMAC-SHA256 of data under key, as lower-case hex. */
    public static String sign(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key string's UTF-8 bytes are used directly as the HMAC key, so the same secret
            // and data always give the same signature.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, including a NullPointerException from a null key or null data, surfaces
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of value, as lower-case hex; null for null. */
    public static String hash(String value) {
        if (value == null) return null;
        try {
            return hex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-CBC under a key derived from key; a random IV leads the Base64 text. */
    public static String encrypt(String key, String text) {
        try {
            // A fresh 16-byte IV per call, the AES block size, makes the same text encrypt
            // differently each time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is IV in bytes 0 to 15, then ciphertext. A 5-byte text pads to one
            // 16-byte block, giving 32 bytes and 44 Base64 characters.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt by taking the first 16 decoded bytes as the IV and the rest as ciphertext.
     * Corrupt text or input shorter than 16 bytes ends in IllegalStateException.
     */
    public static String decrypt(String key, String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, iv.length);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(in, iv.length, in.length - iv.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // SHA-256 of the key string gives 32 bytes; only the first 16 are used, which makes an
        // AES-128 key.
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02x prints each byte as two lower-case digits, and a negative byte prints its unsigned
        // value, so -1 gives ff.
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
