/*
 * Holds a status code and response body text for one HTTP call, through plain accessors.
 */
package com.gallavel.util.http;

/**
 * HTTP请求结果：responseCode为0表示请求失败
 */
public class HttpResult {
	private int responseCode;
	private String result;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
