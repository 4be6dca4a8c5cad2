/*
 * Hashes a string with a MessageDigest algorithm and returns the digest converted by
 * HexAndByte.byte2Hex.
 */
package cn.obnorel.base.utils;

import java.security.MessageDigest;

public class SHAUtil {

	/**
	 * SHA摘要，默认SHA-256
	 * 
	 * @param strSrc
	 * @param encName
	 * @return
	 */
	public static String Encrypt(String strSrc, String encName) {
		MessageDigest md;
		String strDes = null;
		// getBytes uses the platform default charset; a null strSrc throws here, outside the try.
		byte[] bt = strSrc.getBytes();
		try {
			if (encName == null || encName.equals("")) {

				encName = "SHA-256";

			}

			// An unknown algorithm name raises an exception that the catch turns into a null
			// result.
			md = MessageDigest.getInstance(encName);

			md.update(bt);

			strDes = HexAndByte.byte2Hex(md.digest());
		} catch (Exception e) {
			return null;
		}
		return strDes;
	}
}
