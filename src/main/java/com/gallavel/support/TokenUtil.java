package com.gallavel.support;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class TokenUtil {

	/**
	 * 从 token 的 aud 中获取用户名
	 * 
	 * @param: @param token
	 * @param: @return
	 * @return: String
	 */
	public static String getUserNameFromToken(String token){
		// verifyToken never returns null, but the null check is kept as a guard.
		Map<String, Object> claims = JwtHelper.verifyToken(token);
		// An empty string stands for any failure: invalid or expired token, missing aud, or a
		// decoding error.
		if(claims == null || !Integer.valueOf(0).equals(claims.get("code"))) return "";// /token用户信息获取失败
		Object aud = claims.get("aud");
		if(aud == null || "".equals(aud)) 
			return "";// /token用户信息获取失败
		try {
			// The aud claim holds a URL-encoded user name, which is decoded here as UTF-8.
			return URLDecoder.decode(aud.toString(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
