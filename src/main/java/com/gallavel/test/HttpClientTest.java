/*
 * Manual driver that calls HTTP services through HttpClient.doHttp and prints their status codes
 * and bodies. getToken posts login form data and returns data.token only when the status is 200
 * and the JSON code is 0. buildTokenHead turns that token into a Bearer Authorization header for
 * getUserInfo. ycyaDcTest times a single POST to a named data-service method and can add a gzip
 * header. The two qry methods pass it fixed query strings, and main runs only the trace-status
 * query.
 */
package com.gallavel.test;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallavel.util.JsonUtil;
import com.gallavel.util.http.HttpClient;
import com.gallavel.util.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class HttpClientTest {

	public String getToken(){
		
		HttpResult hr = HttpClient.doHttp("http://192.168.0.94:8080/CarMon/service/sys/login", "POST", "userName=admin&pwd=PASSWORD_PLACEHOLDER",null , null);
		if(hr.getResponseCode() == HttpServletResponse.SC_OK){
			JsonNode json = JsonUtil.toJSONObject(hr.getResult());
			if(json.get("code").asInt() == 0){
				return json.get("data").get("token").asText();
			}
			
		}
		// Reached on a non-200 status or a non-zero JSON code; both cases print the raw response
		// and return null.
		System.out.println(String.format("请求Token(%d)%s", hr.getResponseCode(),hr.getResult()));
		return null;
	}
	
	/**
	 * Returns null when no token was obtained, and getUserInfo then posts without any headers.
	 */
	private Map<String, String> buildTokenHead(){
		String token = getToken();
		if(token != null){
			Map<String, String> heads = new HashMap<String, String>();
			heads.put("Authorization", "Bearer " + token);
			return heads;
		}
		return null;
		
	}
	
	
	/**
	 * Prints the response and returns null whatever the outcome.
	 */
	public String  getUserInfo(){
		Map<String, String> heads = buildTokenHead();
		
		HttpResult hr = HttpClient.doHttp("http://192.168.0.94:8080/CarMon/service/sys/userInfo", "POST", null,heads , null);
		System.out.println(String.format("请求响应(%d)%s", hr.getResponseCode(),hr.getResult()));
		return null;
	}
	
	public String  tianyiLogin(){
		String data = "loginName=示例账户&password=PASSWORD_PLACEHOLDER";
		
		HttpResult hr = HttpClient.doHttp("http://www.tianyigps.cn/loginController.do?login", "POST", data,null , null);
		System.out.println(String.format("请求响应(%d)%s", hr.getResponseCode(),hr.getResult()));
		return null;
	}
	
	public String  tianyiHisTrace(){
		String data = "imei=352544072285118&startDate=2018-01-01 00:00:00&endDate=2018-01-15 10:47:30";
		
		HttpResult hr = HttpClient.doHttp("http://www.tianyigps.cn/loginController.do?login", "POST", data,null , null);
		System.out.println(String.format("请求响应(%d)%s", hr.getResponseCode(),hr.getResult()));
		return null;
	}
	
	/**
	 * The timing covers the whole request, and the body length is printed only for a 200 response.
	 */
	public void ycyaDcTest(boolean bGzip,String method,String para){
		long start = System.currentTimeMillis();
		String url = "http://203.0.113.10:8080/dc/service/data/" + method;
		Map<String, String> head = null;
		// The gzip header with the value 1 is sent only when bGzip is true; otherwise head stays
		// null.
		if(bGzip){
			head = new HashMap<>();
			head.put("gzip","1");
		}
		HttpResult hr = HttpClient.doHttp(url, "POST", para,head , null);
		System.out.println("ycyaDcTest time:" + (System.currentTimeMillis() - start) + "," +hr.getResponseCode());
		if(hr.getResponseCode() == HttpServletResponse.SC_OK){
			System.out.println("ycyaDcTest content:" + hr.getResult().length());
		}
		
	}
	
	public void ycyaDcQryTrace(){
		
		
		String method = "qryTrace";
		// The space inside each time value is written as %20 in this query string.
		String para = "termId=911126228638887937&carId=911126228638887936&startTime=2018-03-01%2017:40:00&endTime=2018-03-05%2023:59:59&mapType=bd";
		ycyaDcTest(true, method, para);
	}
	
	public void ycyaDcQryTraceStatus(){
		
		
		String method = "qryTraceStatus";
		String para = "ver=0&mapType=bd&orgId=959023804883398656&dataType=k";
		ycyaDcTest(true, method, para);
	}

	public static void main(String[] args) {
		
		HttpClientTest ht = new HttpClientTest();
		ht.ycyaDcQryTraceStatus();

	}

}
