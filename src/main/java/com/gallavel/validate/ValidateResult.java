/*
 * Holds a pass or fail flag with a message, through plain accessors.
 */
package com.gallavel.validate;

/**
 * 校验结果：result为false时msg为第一条失败规则的提示
 */
public class ValidateResult {
	private boolean result;
	private String msg;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
