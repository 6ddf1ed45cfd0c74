/* Stand-in for the vendor key-protection library: derives the protect key for the device SDK from the
 * given secret, as MD5(secret, block number) blocks filling outLen bytes. */
package com.hikvision.keyprotect;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyProtect {
	private static final KeyProtect INSTANCE = new KeyProtect();

	public static KeyProtect getInstance() {
		return INSTANCE;
	}

	public boolean ENCRYPT_GetKey(byte[] secret, int secretLen, byte[] out, int outLen) {
		if (secret == null || out == null || secretLen > secret.length) {
			return false;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			int n = Math.min(outLen, out.length);
			for (int block = 0; block * 16 < n; block++) {
				md5.update(secret, 0, secretLen);
				md5.update((byte) block);
				byte[] d = md5.digest();
				System.arraycopy(d, 0, out, block * 16, Math.min(16, n - block * 16));
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}
}
