/*
 * Passes only non-empty strings; null and any non-string value, such as a number, fail.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

public class EmptyRule implements IValidateRule {
	public boolean validate(Object value) {
		if (value != null && value instanceof String) {
			return ((String) value).length() > 0;
		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "empty";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = "不能为空";
		return (item == null) ? msg : item + msg;
	}
}
