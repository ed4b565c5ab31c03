/*
 * Validates input formats; isMobile returns false for null and true only for exactly eleven digits
 * that start with 1.
 */
package jdyl.gdream.controller;

/**
 * 格式判断
 */
public class Format_Judge {
	/**
	 * 手机号：以1开头的11位数字
	 */
	public static boolean isMobile(String tel) {
		return tel != null && tel.matches("1[0-9]{10}");
	}
}
