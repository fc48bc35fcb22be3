/*
 * Accepts a string of at least four characters that splits into pieces, each a date in one format,
 * and hands every piece to DateRule.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

public class DateArrayRule implements IValidateRule {
	private String split = ",";
	private String fmt = "yyyy-MM-dd HH:mm:ss";

	public DateArrayRule() {

	}

	public DateArrayRule(String fmt) {
		this.fmt = fmt;
	}

	public DateArrayRule(String split, String fmt) {
		this.split = split;
		this.fmt = fmt;
	}

	@Override
	public String getErrMsg(String item) {
		String msg = "不是正确的参数格式";
		return (item == null) ? msg : item + msg;
	}

	@Override
	public String getRuleKey() {
		return "dateArray";
	}

	public boolean validate(Object value) {
		if (new LengthRule("4", Integer.MAX_VALUE + "").validate(value) && value instanceof String) {
			// split takes a regular expression, so a separator such as "|" must be escaped. A
			// value "a,b" gives two pieces, and any failing piece rejects the whole value.
			String[] dateArray = value.toString().split(split);
			IValidateRule rule = new DateRule(fmt);
			for (String dateStr : dateArray) {
				if (!rule.validate(dateStr))
					return false;
			}
			if (dateArray.length > 0)
				return true;
			return false;
		}
		return false;
	}
}
