/*
 * Hashes a string's UTF-8 bytes, or raw bytes, with MD5 and returns 32 lowercase hex digits. Any
 * exception yields null.
 */
package jdyl.gdream.business;

import java.security.MessageDigest;

/**
 * MD5，32位小写十六进制
 */
public class MD5 {

	public static String getMD5(String s) {
		try {
			return getMD5(s.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMD5(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first. Masking with 15 drops the
				// sign extension, so byte -1 becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
