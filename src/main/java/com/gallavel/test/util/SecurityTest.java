/*
 * Encrypts and decrypts sample JSON configuration strings with SecurityUtil, printing the source,
 * the ciphertext and the decrypted text. Each AES method passes one key string to both AESEncrypt
 * and AESDecrypt, so the last printed line can be compared with the source. Base64Token builds a
 * token with JwtHelper from a URL-encoded name, then decodes a fixed Base64 string and URL-decodes
 * it. main runs only AppAESTestYcya4gwcv3; any other method has to be called from main to run.
 */
package com.gallavel.test.util;

import com.gallavel.support.JwtHelper;
import com.gallavel.util.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SecurityTest {

	public void AESTest(){
		
    	String src=
		"{\"sn\":\"YOUR_SMS_SN\",\"pwd\":\"YOUR_SMS_PWD\"}";
		System.out.println("src:"+src);
		// Both calls take the same key "abcdef"; a different key passed to the decrypt call would
		// not recover src.
		String msg = SecurityUtil.AESEncrypt(src, "abcdef");
		System.out.println("encrypt:"+msg);
		msg = SecurityUtil.AESDecrypt(msg, "abcdef");
		System.out.println("decrypt:"+msg);
		
	}
	
    public void SmsAESTest()
    {
        String src = "{\"url\":\"http://sdk2.entinfo.cn:8061/mdsmssend.ashx\",\"sn\":\"YOUR_SMS_SN\",\"pwd\":\"YOUR_SMS_PWD\"}";
        System.out.println("src:"+src);
        // SmsAESTest, SmsAESTestNx and SmsAESTestNanChongPA use identical input and the same key,
        // so they print the same source and decrypted text.
        String msg = SecurityUtil.AESEncrypt(src, "SmsSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "SmsSendThread");
        System.out.println("decrypt:"+msg);
    }
    
    public void SmsAESTestNx()
    {
        String src = "{\"url\":\"http://sdk2.entinfo.cn:8061/mdsmssend.ashx\",\"sn\":\"YOUR_SMS_SN\",\"pwd\":\"YOUR_SMS_PWD\"}";
        System.out.println("src:"+src);
        String msg = SecurityUtil.AESEncrypt(src, "SmsSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "SmsSendThread");
        System.out.println("decrypt:"+msg);
    }
    
    public void AppAESTest()
    {
        String src = "{\"appKey\":\"YOUR_APP_KEY\",\"secret\":\"YOUR_APP_SECRET\",\"product\":\"0\"}";
        System.out.println("src:"+src);
        // All App methods share the key "AppMsgSendThread" and differ only in the JSON they
        // encrypt.
        String msg = SecurityUtil.AESEncrypt(src, "AppMsgSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "AppMsgSendThread");
        System.out.println("decrypt:"+msg);
    }
    
    public void AppAESTestNx2Driver()
    {
        // Same as AppAESTest except for the added alias field, here "driver".
        String src = "{\"appKey\":\"YOUR_APP_KEY\",\"secret\":\"YOUR_APP_SECRET\",\"product\":\"0\",\"alias\":\"driver\"}";
        System.out.println("src:"+src);
        String msg = SecurityUtil.AESEncrypt(src, "AppMsgSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "AppMsgSendThread");
        System.out.println("decrypt:"+msg);
    }
    
    public void AppAESTestNx2Customer()
    {
        // Differs from AppAESTestNx2Driver only in the alias value "customer".
        String src = "{\"appKey\":\"YOUR_APP_KEY\",\"secret\":\"YOUR_APP_SECRET\",\"product\":\"0\",\"alias\":\"customer\"}";
        System.out.println("src:"+src);
        String msg = SecurityUtil.AESEncrypt(src, "AppMsgSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "AppMsgSendThread");
        System.out.println("decrypt:"+msg);
    }
    
    public void Base64Token() throws UnsupportedEncodingException{
    	String userName="申请测试";
    	// The name is URL-encoded as UTF-8 first, so its non-ASCII characters reach createToken as
    	// %XX ASCII sequences.
    	String token0 = JwtHelper.createToken(URLEncoder.encode(userName,"UTF-8"));
    	System.out.println(token0);
    	String token ="eyJpc3MiOiJ5Y3lhIiwiYXVkIjoiJUU3JTk0JUIzJUU4JUFGJUI3JUU2JUI1JThCJUU4JUFGJTk1IiwiZXhwIjoxNTAzNDc4NTI2LCJpYXQiOjE1MDM0NzY3MjZ9";
    	// Decodes the fixed string in token, not token0; URL-decoding the payload then restores
    	// any encoded characters.
    	String payload = SecurityUtil.base64decoder(token);
    	payload = URLDecoder.decode(payload, "UTF-8");
    	System.out.println(payload);
    }
    
    public void SmsAESTestNanChongPA()
    {
        String src = "{\"url\":\"http://sdk2.entinfo.cn:8061/mdsmssend.ashx\",\"sn\":\"YOUR_SMS_SN\",\"pwd\":\"YOUR_SMS_PWD\"}";
        System.out.println("src:"+src);
        String msg = SecurityUtil.AESEncrypt(src, "SmsSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "SmsSendThread");
        System.out.println("decrypt:"+msg);
    }
    
    public void AppAESTestYcya4gwcv3()
    {
        String src = "{\"appKey\":\"YOUR_APP_KEY\",\"secret\":\"YOUR_APP_SECRET\",\"product\":\"0\",\"alias\":\"gwcv3\"}";
        System.out.println("src:"+src);
        String msg = SecurityUtil.AESEncrypt(src, "AppMsgSendThread");
        System.out.println("encrypt:"+msg);
        msg = SecurityUtil.AESDecrypt(msg, "AppMsgSendThread");
        System.out.println("decrypt:"+msg);
    }
    
	/**
	 * The throws clause covers Base64Token's UTF-8 calls if main is switched to it.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
	
		SecurityTest st = new SecurityTest();
		
		st.AppAESTestYcya4gwcv3();
		
	}
	
}
