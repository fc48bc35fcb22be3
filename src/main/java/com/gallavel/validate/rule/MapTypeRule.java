/*
 * Accepts only the exact, case-sensitive strings "bd", "gcj" or "wgs"; anything else, null
 * included, fails.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

public class MapTypeRule implements IValidateRule {
	public boolean validate(Object value) {
		if (new NullRule().validate(value) && value instanceof String) {
			return value.equals("bd") || value.equals("gcj") || value.equals("wgs");
		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "mapType";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = "地图类型不正确";
		return (item == null) ? msg : item + msg;
	}
}
