package com.privilin.lib.crypto.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A plain text cipher of our own: AES/CBC/PKCS5Padding with a 128-bit key taken from the SHA-256
 * of the caller's key text (UTF-8), a random IV in front of the cipher bytes, and the whole as
 * Base64 text. Any key text works; the same key text decrypts what it encrypted.
 */
public final class CipherUtils {
	/**
	 * The key of the user info file that another app of the SDK leaves for this one
	 * (UserRecordStore.setTokenFromFile reads it with decrypt(String)). A stand-in key of our own.
	 */
	public static final String INFO_FILE_KEY = "standin-info-file";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private CipherUtils() {
	}

	/** Encrypts plain text with key text key; returns Base64 text. */
	public static String encrypt(String key, String plainText) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/**
	 * Decrypts Base64 text made by encrypt with the same key text. Text that is not such a cipher
	 * text, or a wrong key, throws.
	 */
	public static String decrypt(String key, String cipherText) throws GeneralSecurityException {
		byte[] all;
		try {
			all = Base64.getDecoder().decode(cipherText.trim());
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("not Base64", e);
		}
		if (all.length <= IV_LENGTH) {
			throw new GeneralSecurityException("cipher text too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(Arrays.copyOf(all, IV_LENGTH)));
		byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}

	/** Decrypts the user info file text, which is encrypted with INFO_FILE_KEY. */
	public static String decrypt(String cipherText) throws GeneralSecurityException {
		return decrypt(INFO_FILE_KEY, cipherText);
	}

	private static SecretKeySpec keySpec(String key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
