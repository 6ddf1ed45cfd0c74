/*
 * Turns strings into Base64 cipher text and back with one shared DESede key and cipher. The
 * constructor stretches or cuts the UTF-8 bytes of the key text to exactly 24 bytes. getInstance
 * builds a single process-wide instance from the default key. encrypt and decrypt each
 * re-initialise the one Cipher object in their own mode before doFinal, and they are synchronized
 * so two threads never interleave on it. Every failure, including a null argument, comes out as
 * EncryptionException.
 */
package com.evrario.avilinkhd.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric string encryption; the cipher text is returned as Base64 text.
 */
public class StringEncrypter {

	private static final String DESEDE_ENCRYPTION_SCHEME = "DESede";

	/**
	 * The same key LocalConfigUtil uses, so both read each other's values.
	 */
	private static final String DEFAULT_ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";

	private static final String UNICODE_FORMAT = "UTF-8";

	/**
	 * DESede takes a 24 byte key; shorter keys are repeated up to this length.
	 */
	private static final int DESEDE_KEY_LENGTH = 24;

	/**
	 * Created lazily by getInstance; if construction throws, it stays null and the next call tries
	 * again.
	 */
	private static StringEncrypter mInstance = null;

	private SecretKey mKey;
	private Cipher mCipher;

	public StringEncrypter(String encryptionScheme, String encryptionKey) throws EncryptionException {
		if (encryptionKey == null || encryptionKey.length() == 0) {
			throw new EncryptionException(new IllegalArgumentException("empty encryption key"));
		}
		try {
			byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);
			// Bytes past 24 are dropped, so a 30-byte key keeps bytes 0..23 and a 10-byte key
			// gives 0..9, 0..9, 0..3. Lengths count UTF-8 bytes, not characters.
			byte[] keyBytes = new byte[DESEDE_KEY_LENGTH];
			for (int i = 0; i < keyBytes.length; i++) {
				keyBytes[i] = keyAsBytes[i % keyAsBytes.length];
			}
			mKey = new SecretKeySpec(keyBytes, encryptionScheme);
			// A bare algorithm name leaves the mode and padding to the provider's default for it.
			mCipher = Cipher.getInstance(encryptionScheme);
		} catch (Exception e) {
			throw new EncryptionException(e);
		}
	}

	public static synchronized StringEncrypter getInstance() throws EncryptionException {
		if (mInstance == null) {
			mInstance = new StringEncrypter(DESEDE_ENCRYPTION_SCHEME, DEFAULT_ENCRYPTION_KEY);
		}
		return mInstance;
	}

	public synchronized String encrypt(String unencryptedString) throws EncryptionException {
		try {
			// Re-initialised on every call because the same Cipher object serves both directions.
			mCipher.init(Cipher.ENCRYPT_MODE, mKey);
			byte[] cipherText = mCipher.doFinal(unencryptedString.getBytes(UNICODE_FORMAT));
			// NO_WRAP gives one line with no line breaks, and decrypt reads it back with the same
			// flag.
			return Base64.encodeToString(cipherText, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new EncryptionException(e);
		}
	}

	public synchronized String decrypt(String encryptedString) throws EncryptionException {
		try {
			mCipher.init(Cipher.DECRYPT_MODE, mKey);
			// Bad Base64, a wrong block length or bad padding throws here and reaches the caller
			// as EncryptionException.
			byte[] clearText = mCipher.doFinal(Base64.decode(encryptedString, Base64.NO_WRAP));
			return new String(clearText, UNICODE_FORMAT);
		} catch (Exception e) {
			throw new EncryptionException(e);
		}
	}

	public static class EncryptionException extends Exception {
		private static final long serialVersionUID = 1L;

		public EncryptionException(Throwable t) {
			super(t);
		}
	}
}
