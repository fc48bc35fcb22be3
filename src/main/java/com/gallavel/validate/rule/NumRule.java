/*
 * Validates whole numbers given as strings, Integers or Longs, against an optional digit-count
 * limit or an inclusive range picked by the constructor.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

import java.util.regex.Pattern;

public class NumRule implements IValidateRule {
	private Long min;
	private Long max;
	/**
	 * A set len wins over min and max, and with neither set any integer passes.
	 */
	private Integer len;

	public NumRule(String smin, String smax) {
		this.max = Long.parseLong(smax);
		this.min = Long.parseLong(smin);
	}

	public NumRule(String slen) {
		this.len = Integer.parseInt(slen);
	}

	public NumRule() {
	}

	public boolean validate(Object value) {
		if (new NullRule().validate(value)) {
			Long longValue = -1L;
			if (value instanceof String) {
				// Optional minus and digits only; a value beyond the long range fails the rule.
				String regex = "^-?\\d+$";
				if (!Pattern.matches(regex, value.toString())) {
					return false;
				}
				try {
					longValue = Long.parseLong(value.toString());
				} catch (NumberFormatException e) {
					return false;
				}
			} else if (value instanceof Integer) {
				longValue = ((Integer) value).longValue();
			} else if (value instanceof Long) {
				longValue = (Long) value;
			} else {
				// Short, Byte, Double and other types fail.
				return false;
			}
			if (len != null) {
				// The minus sign counts toward the length: with len 3, "999" and "-99" pass but
				// "-999" fails. Leading zeros vanish in parsing, so "0012" counts as 2.
				return longValue.toString().length() <= len.intValue();
			} else if (len == null && min != null && max != null) {
				return longValue >= min && longValue <= max;
			}
			return true;

		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "number";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = String.format("是不符合规则的整数", min, max);
		return (item == null) ? msg : item + msg;
	}
}
