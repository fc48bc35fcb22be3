/*
 * Passes any non-null value; the other rules call it first as their null guard.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

public class NullRule implements IValidateRule {

	public boolean validate(Object value) {
		if (value == null)
			return false;
		return true;
	}

	public String getErrMsg(String item) {
		String msg = "不能为null";
		return (item == null) ? msg : item + msg;
	}

	public String getRuleKey() {
		return "Null";
	}
}
