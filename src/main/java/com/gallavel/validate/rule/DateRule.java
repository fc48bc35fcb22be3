/*
 * Accepts a string only if it parses with the SimpleDateFormat pattern and formats back to exactly
 * the same text.
 */
package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRule implements IValidateRule {
	private String fmt = "yyyy-MM-dd HH:mm:ss";

	public DateRule() {

	}

	public DateRule(String fmt) {
		this.fmt = fmt;
	}

	public boolean validate(Object value) {
		if (new NullRule().validate(value) && value instanceof String) {
			SimpleDateFormat sdf = new SimpleDateFormat(fmt);
			try {
				Date date = sdf.parse(value.toString());
				// The round trip rejects lenient parses: with yyyy-MM-dd, a month of 13 rolls into
				// the next year and reformats to different text, so it fails.
				return sdf.format(date).equals(value);
			} catch (ParseException e) {
				return false;
			}
		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "length";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = String.format("不是有效的日期格式(%s)", fmt);
		return (item == null) ? msg : item + msg;
	}
}
