package com.gallavel.support;

import com.auth0.jwt.Algorithm;
import com.auth0.jwt.JWTExpiredException;
import com.auth0.jwt.JWTSigner;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.JWTVerifyException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JwtHelper {

    /**
     * The issuer is written into every token as the "iss" claim.
     */
    private static final String issuer = "ycya";
    private static final String secret = "YOUR_JWT_SECRET";
    private static final Algorithm alg = Algorithm.HS256;
    /**
     * Token lifetime in seconds: 1800 s is 30 minutes after issue.
     */
    private static final long expSec = 1800; // 半个小时 30 分钟
    
    /**
     * 创建Token
     * @param: @param aud token 中 aud 加密内容(这里传加密后的用户信息)
     * @return: String 返回类型说明
     */
    public static String createToken(String aud) {
    	// JWT times are in seconds, so milliseconds are divided by 1000; an iat of 1000 gives an
    	// exp of 2800.
    	long iat = System.currentTimeMillis() / 1000;
    	long exp = iat + expSec;
    	HashMap<String, Object> claims = new HashMap<String, Object>();
    	claims.put("iss", issuer);
    	claims.put("aud", aud);
    	claims.put("exp", exp);
    	claims.put("iat", iat);
    	// Signing and verifying use the same secret, so changing it invalidates every token
    	// already issued.
    	JWTSigner jwtSigner = new JWTSigner(secret);
    	return jwtSigner.sign(claims, new JWTSigner.Options().setAlgorithm(alg));
    }
    
    /**
     * 校验token正确性
     * @param: @param token 待校验的token
     * @param: @return 返回的结果集合对象
     * code 0:校验通过 , 9:无效token , 1:token过期
     * iss token 的发行人
     * exp token的过期时间（unix时间戳，即从1970-1-1到目前时刻的秒数）
     * iat token的签发时间（unix时间戳格式）
     * aud token的aud加密负载(此处存放的是用户工号信息)
     */
    public static Map verifyToken(String token) {
    	Map<String,Object> claims = null;
		try {
			// A failure to verify never throws; it comes back as a map that holds only "code".
			JWTVerifier verifier = new JWTVerifier(secret);	
			claims = verifier.verify(token);
			// A code of 0 marks success, and the verified claims come back in the same map.
			claims.put("code", 0);
		} catch (JWTVerifyException | InvalidKeyException
				| NoSuchAlgorithmException | IllegalStateException
				| SignatureException | IOException e) {
			System.out.println("verifyToken:"+e.getMessage());
			claims = new HashMap<String, Object>();
			// An expired token gets code 1; every other failure, such as a bad signature or bad
			// format, gets 9.
			claims.put("code", e instanceof JWTExpiredException?1:9);
		} 
        return claims;
    }
    
    /**
     * 获取创建时间
     * 
     * @param: @param claims verifyToken 方法返回的map对象
     * @param: @param dateType {1:签发时间, 其它:过期时间}
     * @return: Date 返回类型说明
     */
    public static Date getDate(Map<String,Object> claims, int dateType) {
    	// Returns null unless the map came from a successful verifyToken.
    	if (!claims.get("code").equals(0)) 
    		return null;
    	Date d = new Date();
    	// The claims come out of the verifier as Integer, so the cast to int holds; multiplying by
    	// 1000L turns seconds into milliseconds as a long, avoiding int overflow.
    	d.setTime( dateType==1 ? ((int)claims.get("iat"))*1000L : ((int)claims.get("exp"))*1000L);
    	return d;
    }

}
