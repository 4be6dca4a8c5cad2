/*
 * Encrypts and decrypts with DES in ECB mode with PKCS5 padding, through one helper that builds a
 * new cipher on each call. Decryption returns the plaintext as UTF-8 text.
 */
package cn.obnorel.base.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding; the key is the first 8 bytes of the key given.
 */
public class DESUtil {

	public static byte[] encrypt(byte[] data, byte[] key) {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static String decrypt(byte[] data, byte[] key) {
		return new String(doFinal(Cipher.DECRYPT_MODE, data, key),
				Charset.forName("UTF-8"));
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any cipher or key failure is rethrown unchecked, for example a key shorter than 8
			// bytes or bad padding on decrypt.
			throw new IllegalStateException(e);
		}
	}
}
