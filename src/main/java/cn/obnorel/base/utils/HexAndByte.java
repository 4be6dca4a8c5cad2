/*
 * Turns bytes into lowercase hex, two digits each, so {0x0A, -1} gives "0aff".
 */
package cn.obnorel.base.utils;

public class HexAndByte {

	/**
	 * 字节数组转小写十六进制字符串，每字节两位
	 */
	public static String byte2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(
					Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
