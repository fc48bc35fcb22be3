/*
 * Supplies the rule array for a code in provider mode.
 */
package com.gallavel.validate;

public interface IValidateProvider {
	IValidateRule[] getRule(String code);
}
