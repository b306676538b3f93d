/*
 * Stand-in for the secure keyboard's native cryptor library (the JNI side of
 * com.lorvatix.mobile.sipcryptor), which is not available. It does the same work in Java with
 * JDK ciphers and keys it makes itself:
 * - each handle owns a character buffer that only this class sees; callers get ciphertext,
 *   lengths are counted by the caller, and the whole-input regex check and the comparison
 *   of two buffers are done here;
 * - a 16-byte client random is made per handle; the value is encrypted with AES-128/CBC under
 *   the first 16 bytes of SHA-256(client random + server random), IV prepended;
 * - the client random is encrypted with RSA (PKCS#1 v1.5) under a key pair made by this class
 *   (1024 bits; SetPublicKeyToEncrypt makes one of another length). SM2 is not available here.
 * outputValueType 1 gives Base64, 2 gives hex.
 */
package com.lorvatix.mobile.sipcryptor;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SipCryptorJni {

    static final int OK = 0;
    /** Bad argument or unknown handle. */
    static final int E_INVALIDARG = 0x80070057;
    /** Called before the server random was set. */
    static final int E_NOT_READY = 0x80070015;
    /** A cipher failed. */
    static final int E_FAIL = 0x80004005;

    private static final int ALGORITHM_RSA1024 = 1;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Long, Buffer> HANDLES = new HashMap<>();
    private static long nextHandle = 1;
    private static KeyPair rsa1024;

    private static final class Buffer {
        final StringBuilder chars = new StringBuilder();
        final byte[] clientRandom = new byte[16];
        String serverRandom;
        String matchReg;
        PublicKey publicKey;
    }

    private SipCryptorJni() {
    }

    /** Makes a new buffer; the string result is its handle. */
    public static synchronized JniResult CreateCryptor() {
        Buffer buffer = new Buffer();
        RANDOM.nextBytes(buffer.clientRandom);
        try {
            if (rsa1024 == null) {
                rsa1024 = newKeyPair(1024);
            }
        } catch (GeneralSecurityException e) {
            return error(E_FAIL);
        }
        buffer.publicKey = rsa1024.getPublic();
        long handle = nextHandle++;
        HANDLES.put(handle, buffer);
        return new JniResult(OK, String.valueOf(handle), true);
    }

    public static synchronized JniResult DestroyCryptor(long handle) {
        Buffer buffer = HANDLES.remove(handle);
        if (buffer == null) {
            return error(E_INVALIDARG);
        }
        wipe(buffer.chars);
        return ok();
    }

    public static synchronized JniResult SetKeyAlgType(long handle, int algType) {
        return buffer(handle) == null || algType != ALGORITHM_RSA1024 ? error(E_INVALIDARG) : ok();
    }

    public static synchronized JniResult SetPublicKeyToEncrypt(long handle, int keyLen) {
        Buffer buffer = buffer(handle);
        if (buffer == null || keyLen < 512) {
            return error(E_INVALIDARG);
        }
        try {
            buffer.publicKey = newKeyPair(keyLen).getPublic();
        } catch (GeneralSecurityException e) {
            return error(E_FAIL);
        }
        return ok();
    }

    public static synchronized JniResult SetServerRandom(long handle, String serverRandom) {
        Buffer buffer = buffer(handle);
        if (buffer == null || serverRandom == null || serverRandom.isEmpty()) {
            return error(E_INVALIDARG);
        }
        buffer.serverRandom = serverRandom;
        return ok();
    }

    public static synchronized JniResult SetMatchReg(long handle, String regex) {
        Buffer buffer = buffer(handle);
        if (buffer == null) {
            return error(E_INVALIDARG);
        }
        buffer.matchReg = regex;
        return ok();
    }

    public static synchronized JniResult InsertCharacter(long handle, String oneChar) {
        Buffer buffer = buffer(handle);
        if (buffer == null || oneChar == null || oneChar.length() != 1) {
            return error(E_INVALIDARG);
        }
        buffer.chars.append(oneChar);
        return ok();
    }

    public static synchronized JniResult DeleteCharacter(long handle) {
        Buffer buffer = buffer(handle);
        if (buffer == null) {
            return error(E_INVALIDARG);
        }
        if (buffer.chars.length() > 0) {
            buffer.chars.setCharAt(buffer.chars.length() - 1, '\0');
            buffer.chars.setLength(buffer.chars.length() - 1);
        }
        return ok();
    }

    public static synchronized JniResult ClearAllCharacters(long handle) {
        Buffer buffer = buffer(handle);
        if (buffer == null) {
            return error(E_INVALIDARG);
        }
        wipe(buffer.chars);
        return ok();
    }

    public static synchronized JniResult CheckCharactersMatchReg(long handle, String regex) {
        Buffer buffer = buffer(handle);
        String pattern = regex != null ? regex : buffer == null ? null : buffer.matchReg;
        if (buffer == null || pattern == null) {
            return error(E_INVALIDARG);
        }
        return new JniResult(OK, null, buffer.chars.toString().matches(pattern));
    }

    public static synchronized JniResult CheckInputValueMatch(long handle, long otherHandle) {
        Buffer buffer = buffer(handle);
        Buffer other = buffer(otherHandle);
        if (buffer == null || other == null) {
            return error(E_INVALIDARG);
        }
        boolean equal = MessageDigest.isEqual(utf8(buffer.chars), utf8(other.chars));
        return new JniResult(OK, null, equal);
    }

    public static synchronized JniResult GetEncryptedValue(long handle, int outputValueType) {
        Buffer buffer = buffer(handle);
        if (buffer == null || (outputValueType != 1 && outputValueType != 2)) {
            return error(E_INVALIDARG);
        }
        if (buffer.serverRandom == null) {
            return error(E_NOT_READY);
        }
        byte[] plain = utf8(buffer.chars);
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(buffer.clientRandom);
            byte[] key = Arrays.copyOf(sha.digest(buffer.serverRandom.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = aes.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            Arrays.fill(key, (byte) 0);
            return new JniResult(OK, encode(out, outputValueType), true);
        } catch (GeneralSecurityException e) {
            return error(E_FAIL);
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
    }

    public static synchronized JniResult GetEncryptedClientRandom(long handle) {
        Buffer buffer = buffer(handle);
        if (buffer == null) {
            return error(E_INVALIDARG);
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, buffer.publicKey);
            return new JniResult(OK, Base64.getEncoder().encodeToString(rsa.doFinal(buffer.clientRandom)), true);
        } catch (GeneralSecurityException e) {
            return error(E_FAIL);
        }
    }

    private static Buffer buffer(long handle) {
        return HANDLES.get(handle);
    }

    private static KeyPair newKeyPair(int bits) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(bits, RANDOM);
        return generator.generateKeyPair();
    }

    private static String encode(byte[] data, int outputValueType) {
        if (outputValueType == 1) {
            return Base64.getEncoder().encodeToString(data);
        }
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] utf8(StringBuilder chars) {
        return chars.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void wipe(StringBuilder chars) {
        for (int i = 0; i < chars.length(); i++) {
            chars.setCharAt(i, '\0');
        }
        chars.setLength(0);
    }

    private static JniResult ok() {
        return new JniResult(OK, null, true);
    }

    private static JniResult error(int code) {
        return new JniResult(code, null, false);
    }
}
