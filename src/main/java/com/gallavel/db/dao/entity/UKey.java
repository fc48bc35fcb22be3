/*
 * Holds a switch for whether a uniqueness check is applied and the property names that together
 * form the key.
 */
package com.gallavel.db.dao.entity;

/**
 * 唯一键：validate为是否校验，uniqueKey为组成唯一键的属性名
 */
public class UKey {
	private boolean validate;
	private String[] uniqueKey;

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String[] getUniqueKey() {
		return uniqueKey;
	}

	public void setUniqueKey(String[] uniqueKey) {
		this.uniqueKey = uniqueKey;
	}
}
