/*
 * Converts between byte arrays and hex text, two characters per byte.
 */
package com.gallavel.util;

/**
 * 十六进制文本与字节数组互转
 */
public class HexUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 十六进制文本（大小写均可）转字节数组
	 */
	public static byte[] bcdStrToByte(String hex) {
		// Odd-length input drops the last character, e.g. "ABC" yields one byte 0xAB; a non-hex
		// pair throws NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * 字节数组转大写十六进制文本
	 */
	public static String bytesToHexStr(byte[] bs) {
		StringBuilder sb = new StringBuilder(bs.length * 2);
		for (byte b : bs) {
			// The shift sign-extends negative bytes, but masking with 0x0F keeps only the high
			// nibble, e.g. -1 gives "FF".
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}
}
