/*
 * Accepts a string whose character count lies in an inclusive range given as integer strings.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

public class LengthRule implements IValidateRule {
	private int min;
	private int max;

	public LengthRule(String smin, String smax) {
		this.min = Integer.parseInt(smin);
		this.max = Integer.parseInt(smax);
	}

	public boolean validate(Object value) {
		if (new NullRule().validate(value) && value instanceof String) {
			// length() counts UTF-16 units, so a character outside the basic plane counts as two.
			// With bounds 2 and 4, "abc" passes and "" fails.
			int len = value.toString().length();
			return len >= min && len <= max;
		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "length";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = String.format("长度必须在%d和%d之间", min, max);
		return (item == null) ? msg : item + msg;
	}
}
