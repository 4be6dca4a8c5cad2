/*
 * Accepts 11-digit numbers of 1 then 3–9 then nine digits, and rejects null.
 */
package cn.obnorel.util;

import java.util.regex.Pattern;

public class ValidateUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为大陆手机号 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
