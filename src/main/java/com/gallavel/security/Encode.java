/*
 * Turns text or bytes into MD5 digests, CRC-16 checksums and Base64 strings, using UTF-8 unless a
 * charset is given. Checked digest errors are turned into IllegalStateException.
 */
package com.gallavel.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * 摘要与编码：MD5、CRC-16、Base64
 */
public class Encode {

	public static String getMd5(String txt) {
		return getMd5(txt, "UTF-8");
	}

	/**
	 * 32位小写十六进制的MD5
	 */
	public static String getMd5(String txt, String charset) {
		byte[] bs = md5(txt.getBytes(Charset.forName(charset)));
		StringBuilder sb = new StringBuilder(32);
		for (byte b : bs) {
			// Masking with 0xFF keeps negative bytes to two digits, e.g. byte -1 prints "ff"
			// rather than a sign-extended "ffffffff".
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * UTF-8文本的16字节MD5
	 */
	public static byte[] getMd5Array(String txt) {
		return md5(txt.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Package-private so AES can derive its key and IV from raw bytes.
	 */
	static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * CRC-16/MODBUS（多项式0x8005反射即0xA001，初值0xFFFF），返回2字节，高字节在前
	 */
	public static byte[] getCrc16(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			// Each input byte is XORed into the low 8 bits and then shifted out bit by bit, LSB
			// first, with the reflected polynomial applied whenever a 1 bit falls off.
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
			}
		}
		// An empty array returns 0xFFFF as {(byte)0xFF, (byte)0xFF}, the untouched initial value.
		return new byte[] { (byte) (crc >>> 8), (byte) crc };
	}

	public static String encodeBase64(String txt) {
		return Base64.getEncoder().encodeToString(txt.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 解码Base64为UTF-8文本，末尾的填充"="可以省略
	 */
	public static String decodeBase64(String txt) {
		// Characters outside the Base64 alphabet make the decoder throw IllegalArgumentException,
		// which is not caught here.
		return new String(Base64.getDecoder().decode(txt), StandardCharsets.UTF_8);
	}
}
