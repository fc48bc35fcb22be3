/*
 * Pins SecurityUtil and HexUtil to known results: the standard MD5 and SHA-1 values for "abc" and
 * for the empty string, a CRC check value, and Base64 with and without padding. It also checks an
 * AES round trip and hex conversion both ways. Each test is independent and needs no
 * configuration.
 */
package com.gallavel.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.gallavel.util.HexUtil;
import com.gallavel.util.SecurityUtil;

import org.junit.Test;

public class SecurityTest {
	@Test
	public void digests() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtil.getMd5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityUtil.getMd5(""));
		// getMd5 without a charset hashes the same bytes as UTF-8, and GBK bytes for the same text
		// give another digest.
		assertEquals(SecurityUtil.getMd5("中文"), SecurityUtil.getMd5("中文", "UTF-8"));
		assertNotEquals(SecurityUtil.getMd5("中文"), SecurityUtil.getMd5("中文", "GBK"));
		// bytesToHexStr writes upper-case hex, while getMd5 returns lower case.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", HexUtil.bytesToHexStr(SecurityUtil.getMd5Array("abc")));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SecurityUtil.Sha1("abc"));
		// CRC-16/MODBUS check value
		assertArrayEquals(new byte[] { 0x4B, 0x37 }, SecurityUtil.getCrc16("123456789".getBytes()));
	}

	@Test
	public void base64() {
		assertEquals("5Lit5paHYWJj", SecurityUtil.base64("中文abc"));
		assertEquals("中文abc", SecurityUtil.base64decoder("5Lit5paHYWJj"));
		// a JWT segment comes without padding
		assertEquals("{\"a\":1}", SecurityUtil.base64decoder("eyJhIjoxfQ"));
	}

	@Test
	public void aesRoundTrip() {
		String src = "{\"sn\":\"短信\",\"pwd\":\"x\"}";
		String enc = SecurityUtil.AESEncrypt(src, "abcdef");
		assertEquals(0, enc.length() % 32);
		assertEquals(src, SecurityUtil.AESDecrypt(enc, "abcdef"));
		// Decrypting with the same key restores the text, and a different key gives a different
		// ciphertext.
		assertNotEquals(enc, SecurityUtil.AESEncrypt(src, "SmsSendThread"));
	}

	@Test
	public void hex() {
		String hex = "AA05003E01FFC4AA";
		assertEquals(hex, HexUtil.bytesToHexStr(HexUtil.bcdStrToByte(hex)));
		// Lower-case input is accepted, and each pair of hex digits becomes one byte, so "ab01"
		// gives 0xab and 0x01.
		assertArrayEquals(new byte[] { (byte) 0xab, 0x01 }, HexUtil.bcdStrToByte("ab01"));
	}
}
