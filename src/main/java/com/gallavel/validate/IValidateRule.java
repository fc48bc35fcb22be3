/*
 * One check on a value, with a key and an item-prefixed error message.
 */
package com.gallavel.validate;

public interface IValidateRule {
	public boolean validate(Object value);
	public String getRuleKey();
	public String getErrMsg(String item);
}
