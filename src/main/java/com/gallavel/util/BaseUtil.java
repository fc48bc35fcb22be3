/*
 * Provides string helpers that treat any char at or above 0x80 as two units wide and ASCII as one,
 * plus date parse and format wrappers. includeChinese, StringLength and SubString all share
 * isLetter for this width rule. Each date call builds its own SimpleDateFormat. main prints sample
 * results of each helper.
 */
package com.gallavel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseUtil {
	/**
	 * @description: 是否包含中文
	 * @param s
	 * @return boolean
	 */
	public static boolean includeChinese(String s)
	{
		// Any char at 0x80 or above counts, not only Chinese: full-width "Ｗ" or "é" also return
		// true. A null s throws NullPointerException.
		boolean includeChinese = false;
		char[] cs = s.toCharArray();
		for (char c : cs) {
			if (!isLetter(c)) {
				includeChinese = true;
				break;
			}
		}
		return includeChinese;
	}
	

	/**
	 * @description: 获取字符长度
	 * @param s
	 * @return int
	 */
	public static int StringLength(String s)
	{
		int len = 0;
		char[] cs = s.toCharArray();
		for (char c : cs) {
			// For "ab中" the widths are 1+1+2, giving 4.
			len += isLetter(c) ? 1 : 2;
		}
		return len;
	}
	

	/**
	 * @description: 截取字符串，一个汉字算2个字符
	 * @param s
	 * @param beginIndex 包含在内开始指引
	 * @param endIndex 不包含在内结束指引
	 * @return String
	 */
	public static String SubString(String s, int beginIndex, int endIndex)
	{
		if (s == null || "".equals(s) || beginIndex < 0 || endIndex < 0 
				|| beginIndex >= endIndex)
			return "";

		// A char is kept only if its start width is at least beginIndex and its end width is at
		// most endIndex, so a wide char crossing either bound is dropped. For "ab中" with (0,3),
		// "a" ends at 1 and "b" at 2, but "中" ends at 4, so the result is "ab".
		StringBuffer sb = new StringBuffer();
		char[] cs = s.toCharArray();
		int len = 0;
		for (char c : cs) {
			if (len >= endIndex)
				break;
			if (len >= beginIndex) {
				len += isLetter(c) ? 1 : 2;

				if (len <= endIndex)
					sb.append(c);
			} else {
				len += isLetter(c) ? 1 : 2;
			}
		}
		return sb.toString();
	}

	private static boolean isLetter(char c) {
		int k = 0x80;
		// Integer division by 0x80 is zero only for chars 0 to 127, the ASCII range.
		return c / k == 0;
	}


	//判断字符串是否为空
	public static boolean StringNull(String str)
	{
		return str == null || str.equals("");
	}

	//如果为空赋予一个默认值
	public static String StringNullFiter(String str, String defaultValue)
	{
		return StringNull(str) ? defaultValue : str;
	}
	

	/**
	 * @description: 字符串转换为时间
	 * @param str
	 * @param pattern
	 * @return Date
	 */
	public static Date praseDate(String str,String pattern)
	{
		// Returns null on failure. parse may stop before the end of the text, so trailing
		// characters after the pattern are ignored.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			return sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * @description: 格式化日期
	 * @param date
	 * @param pattern
	 * @return String
	 */
	public static String fmtDate(Date date,String pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}
	public static void main(String[] args) {
		// The widths are a1 b1 中2 人2 ?1 Ｗ2 Ｈ2, total 11. SubString(0,4) gives "ab中", (0,8) gives
		// "ab中人?", and (2,9) gives "中人?Ｗ".
		String s = "ab中人?ＷＨ";

		System.out.println(BaseUtil.includeChinese(s));
		System.out.println(BaseUtil.StringLength(s));
		System.out.println(BaseUtil.SubString(s, 0, 4)+"|");
		System.out.println(BaseUtil.SubString(s, 0, 8)+"|");
		System.out.println(BaseUtil.SubString(s, 2, 9)+"|");
		System.out.println(praseDate("2010-11","yyyy-MM"));
		System.out.println(praseDate("2010/11","yyyy/MM"));
		System.out.println(praseDate("2010-11-20","yyyy-MM-dd"));
		System.out.println(praseDate("2010.11.20","yyyy.MM.dd"));

		// split drops trailing empty strings: "1,2,3," gives 3, " " gives 1, and "1,2, " gives 3
		// because " " is not empty.
		String str="1,2,3,";
		String[] sary = str.split(",");
		System.out.println(sary.length);
		str=" ";
		sary = str.split(",");
		System.out.println(sary.length);
		str="1,2, ";
		sary = str.split(",");
		System.out.println(sary.length);

	}
}
