/*
 * Encrypts or decrypts a whole byte array in one call, deriving both the AES key and the IV from
 * the caller's key bytes.
 */
package com.gallavel.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding加解密。密钥可为任意长度：AES密钥取密钥字节的MD5（16字节），
 * 向量取该MD5再做一次MD5
 */
public class AES {

	public static byte[] AES_CBC_Encrypt(byte[] content, byte[] key, String charset) {
		return doCipher(Cipher.ENCRYPT_MODE, content, key);
	}

	public static byte[] AES_CBC_Decrypt(byte[] content, byte[] key, String charset) {
		return doCipher(Cipher.DECRYPT_MODE, content, key);
	}

	private static byte[] doCipher(int mode, byte[] content, byte[] key) {
		// MD5 always yields 16 bytes, so any key length, empty included, gives a valid AES-128
		// key.
		byte[] aesKey = Encode.md5(key);
		// The IV depends only on the key, so the same key and plaintext always give the same
		// ciphertext.
		byte[] iv = Encode.md5(aesKey);
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(content);
		} catch (GeneralSecurityException e) {
			// Wrong key or corrupted input on decrypt fails the padding check, and that failure
			// surfaces here as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
