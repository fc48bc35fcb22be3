/*
 * Static helpers for hashing, encoding and AES. MD5, CRC16 and Base64 are delegated to Encode, and
 * SHA-1 is computed here. AES CBC calls go to the AES class, with the ciphertext carried as hex
 * text.
 */
package com.gallavel.util;

import com.gallavel.security.AES;
import com.gallavel.security.Encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class SecurityUtil {
	private static final Logger logger = Logger.getLogger(SecurityUtil.class);
	public static String getMd5(String txt){
		return Encode.getMd5(txt);
	}
	public static String getMd5(String txt, String charset){
		return Encode.getMd5(txt, charset);
	}
	public static byte[] getMd5Array(String txt) {
		return Encode.getMd5Array(txt);
	}
	public static byte[] getCrc16(byte[] data) {
		return Encode.getCrc16(data);
	}
	public static String Sha1(String txt) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
			// Uses the platform default charset, so non-ASCII input can hash differently on
			// machines with other defaults.
			digest.update(txt.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuffer hexString = new StringBuffer();
			String shaHex;
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending to eight hex digits.
				shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				// Single digits get a leading zero, so byte 0x0A becomes "0a" and the 20-byte
				// digest always gives 40 hex characters.
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when SHA-1 is unavailable.
		return "";
	}
	
	public static String base64(String txt){
		return Encode.encodeBase64(txt);
	}
	public static String base64decoder(String txt){
		return Encode.decodeBase64(txt);
	}

	/**
	 * Content and key are converted to UTF-8 bytes, and the cipher output is returned as hex.
	 */
	public static String AESEncrypt(String content, String key) {
		return AESEncrypt(content, key, "UTF-8");
	}
	public static String AESEncrypt(String content, String key,
			String charset) {
		byte[] bsContent = null;
		byte[] bsKey = null;
		try {
			bsContent = content.getBytes(charset);
			bsKey = key.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			logger.error("AES_CBC_Encrypt出错：", e);
		}
		return HexUtil.bytesToHexStr(AES.AES_CBC_Encrypt(bsContent, bsKey, charset));
	}

	public static String AESDecrypt(String hexContent, String key) {
		return AESDecrypt(hexContent, key, "UTF-8");
	}
	public static String AESDecrypt(String hexContent, String key,
			String charset) {
		byte[] bsContent = null;
		byte[] bsKey = null;
		try {
			// The hex text is turned back into bytes before decryption, reversing the hex output
			// of AESEncrypt.
			bsContent = HexUtil.bcdStrToByte(hexContent);
			bsKey = key.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			logger.error("AES_CBC_Encrypt出错：", e);
		}
		String result = null;
		try {
			// The decrypted bytes are decoded with the same charset. The result stays null if that
			// charset is unsupported.
			result = new String(AES.AES_CBC_Decrypt(bsContent, bsKey, charset),charset);
		} catch (UnsupportedEncodingException e) {
			logger.error("AES_CBC_Encrypt出错：UnsupportedEncodingException", e);
		}
		return result;
	}
}
