/*
 * Checks that a value is a decimal number in an inclusive range whose bounds are parsed from
 * strings at construction.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

import java.util.regex.Pattern;

public class FloatRule implements IValidateRule {
	private double min;
	private double max;

	/**
	 * Both bounds must parse as doubles, or construction throws NumberFormatException.
	 */
	public FloatRule(String smin, String smax) {
		this.min = Double.parseDouble(smin);
		this.max = Double.parseDouble(smax);
	}

	public boolean validate(Object value) {
		if (new NullRule().validate(value)) {
			double doubleValue = -1;
			if (value instanceof String) {
				// Digits are required on both sides of an optional point, with no exponent or plus
				// sign, so "1.5" and "-3" pass while ".5", "1." and "1e3" fail.
				String regex = "^(-?\\d+)(\\.\\d+)?$";
				if (!Pattern.matches(regex, value.toString())) {
					return false;
				}
				doubleValue = Double.parseDouble(value.toString());
			} else if (value instanceof Double) {
				doubleValue = (Double) value;
			} else if (value instanceof Float) {
				doubleValue = (Float) value;
			} else if (value instanceof Integer) {
				doubleValue = (Integer) value;
			} else if (value instanceof Long) {
				doubleValue = (Long) value;
			} else {
				return false;
			}
			// Numeric objects are widened to double, and other types such as BigDecimal fail
			// above. With bounds 0 and 10, "10.0" passes and "10.01" fails.
			return doubleValue >= min && doubleValue <= max;

		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "float";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = String.format("不是符合规则的小数", min, max);
		return (item == null) ? msg : item + msg;
	}
}
