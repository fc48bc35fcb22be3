/*
 * Accepts a request only when its sign parameter matches an MD5 computed on the server. All
 * parameters except sn, ts and sign are joined as key=value pairs in key order, and then &key=
 * with the privilege plugin's signKey and &ts= are appended. The whole string is URL-encoded as
 * UTF-8 before hashing. A missing sn, ts, sign or signKey rejects the request.
 */
package com.gallavel.test;

import com.gallavel.privilege.IPrivilegeDataFilter;
import com.gallavel.util.HttpUtil;
import com.gallavel.util.LeyiCfg;
import com.gallavel.util.SecurityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *	测试数据权限 
 */
public class TestDataPrivilegeFilter implements IPrivilegeDataFilter{

	@Override
	public boolean filter(HttpServletRequest req, HttpServletResponse resp) {
		
		// TreeMap sorts the keys so both sides join the pairs in the same order; for example b=2
		// and a=1 become a=1&b=2.
		Map<String, String> para = new TreeMap<String, String>();
		para.putAll(HttpUtil.parseRequset(req));
		
		String sn = para.get("sn");
		String ts = para.get("ts");
		String sign = para.get("sign");
		if(sn == null || ts == null || sign == null){
			return false;
		}
		
		//移除参数
		para.remove("sn");
		para.remove("ts");
		para.remove("sign");
		
		//构造签名字符串
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, String> item : para.entrySet()){
			if(sb.length() > 0){
				sb.append("&");
			}
			sb.append(item.getKey()).append("=").append(item.getValue());
		}
		//签名字符串最后增加key和ts，key取自privilege插件的signKey配置，不写在代码里
		Map<?, ?> cfg = LeyiCfg.getPlugCfg("privilege", "default");
		Object key = cfg == null ? null : cfg.get("signKey");
		if(key == null){
			return false;
		}
		String signStr = sb.append("&key=").append(key).append("&ts=").append(ts).toString();
		//生成核对签名
		String signServer = null;
		try {
			signServer = SecurityUtil.getMd5(URLEncoder.encode(signStr,"UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The byte comparison is case-sensitive, so the client must send the hex digest in the
		// same case that SecurityUtil.getMd5 produces.
		if(!MessageDigest.isEqual(signServer.getBytes(StandardCharsets.UTF_8), sign.getBytes(StandardCharsets.UTF_8))){
			// 签名字符串含有key,不输出
			System.out.println(String.format("err:sign(%s),signS(%s)", sign, signServer));
			return false;
		}
		return true;
	}

}
