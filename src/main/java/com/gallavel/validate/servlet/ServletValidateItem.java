/*
 * Holds two parallel arrays: request parameter names and the rule keys to check them, matched by
 * index.
 */
package com.gallavel.validate.servlet;

/**
 * 接口参数名与其校验规则key，两个数组按下标对应
 */
public class ServletValidateItem {
	private String[] reqKeys;
	private String[] validateKeys;

	public String[] getReqKeys() {
		return reqKeys;
	}

	public void setReqKeys(String[] reqKeys) {
		this.reqKeys = reqKeys;
	}

	public String[] getValidateKeys() {
		return validateKeys;
	}

	public void setValidateKeys(String[] validateKeys) {
		this.validateKeys = validateKeys;
	}
}
