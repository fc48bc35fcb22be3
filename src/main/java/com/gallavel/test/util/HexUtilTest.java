/*
 * Passes a fixed string through HexUtil.bcdStrToByte and prints HexUtil.bytesToHexStr of the
 * result, so the output can be compared with the input.
 */
package com.gallavel.test.util;

import com.gallavel.util.HexUtil;

public class HexUtilTest {
	public static void main(String[] args) {

		String str="AA05003E013688074826000602854176589020663808141FE7899BE78E8BE5BA9928E59CB0E99381E7AB9929E4B99DE9878CE5A0A4E585ACE4BAA4E7AB992DE585ACE4BAA4E8BDA6E7AB99C4AA";
		byte[] bs=HexUtil.bcdStrToByte(str);
	 
		System.out.println(HexUtil.bytesToHexStr(bs));
	}
}
