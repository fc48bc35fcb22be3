/*
 * Creates JSON Web Tokens with JwtHelper and checks what verification gives back: code 0 for a
 * good token, the audience set to the given user and the issuer "ycya", an issue time and an
 * expiry 1800 seconds later. A payload spliced from another token, or text that is not a token,
 * gives code 9 and no dates. TokenUtil turns a URL-encoded user name back into text, and gives ""
 * when the signature does not verify.
 */
package com.gallavel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class JwtTest {
	@SuppressWarnings("unchecked")
	@Test
	public void createVerifyAndDates() {
		// The current time is cut to whole seconds, since token times are kept in seconds; the
		// delta of 1000 ms below allows for crossing a second boundary.
		long now = System.currentTimeMillis() / 1000 * 1000;
		String token = JwtHelper.createToken("admin");
		Map<String, Object> claims = JwtHelper.verifyToken(token);
		assertEquals(0, claims.get("code"));
		assertEquals("admin", claims.get("aud"));
		assertEquals("ycya", claims.get("iss"));
		Date iat = JwtHelper.getDate(claims, 1);
		assertEquals(now, iat.getTime(), 1000);
		// getDate with 1 gives the issue time and with 2 the expiry, here 1800 seconds after it.
		assertEquals(iat.getTime() + 1800 * 1000L, JwtHelper.getDate(claims, 2).getTime());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tamperedTokenGivesCode9() {
		String token = JwtHelper.createToken("admin");
		String[] parts = token.split("\\.");
		String other = JwtHelper.createToken("root").split("\\.")[1];
		// The header and signature come from the admin token while the payload comes from the root
		// token, so the signature no longer matches.
		Map<String, Object> claims = JwtHelper.verifyToken(parts[0] + "." + other + "." + parts[2]);
		assertEquals(9, claims.get("code"));
		assertNull(JwtHelper.getDate(claims, 1));
		assertEquals(9, JwtHelper.verifyToken("not a token").get("code"));
	}

	@Test
	public void userNameFromToken() throws Exception {
		String token = JwtHelper.createToken(URLEncoder.encode("申请测试", "UTF-8"));
		assertEquals("申请测试", TokenUtil.getUserNameFromToken(token));
		// One extra character breaks the signature, and the user name comes back as "".
		assertEquals("", TokenUtil.getUserNameFromToken(token + "x"));
	}
}
