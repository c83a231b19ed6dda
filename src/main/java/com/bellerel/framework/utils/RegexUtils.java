package com.bellerel.framework.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具。
 */
public class RegexUtils {

	/**
	 * 手机号：1 开头、第二位 3-9 的 11 位数字。
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private RegexUtils() {
	}

	/**
	 * 校验手机号，空串或 null 返回 false。
	 */
	public static boolean checkMobile(String mobile) {
		// Trimmed before matching, so " 13812345678 " passes. The anchors reject longer strings,
		// and an empty string fails.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
