package com.gallavel.validate.rule;

import com.gallavel.validate.IValidateRule;

import java.util.regex.Pattern;

/**
 * Email address check: a local part, "@", and a domain with at least one dot; non-strings fail.
 */
public class EmailRule implements IValidateRule {
	/**
	 * \w covers letters, digits and underscore. "a.b+c@x-y.com" matches, but "a@localhost" does
	 * not.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public boolean validate(Object value) {
		if (new NullRule().validate(value) && value instanceof String) {
			return EMAIL.matcher(value.toString()).matches();
		}
		return false;
	}

	@Override
	public String getRuleKey() {
		return "email";
	}

	@Override
	public String getErrMsg(String item) {
		String msg = "不是有效的邮箱地址";
		// A null item gives the message alone, with no item name before it.
		return (item == null) ? msg : item + msg;
	}
}
