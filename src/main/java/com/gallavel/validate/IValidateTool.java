/*
 * Validation contract: run rules on a value, look up rules by key, and validate named request
 * parameters, optionally through mapped rule keys.
 */
package com.gallavel.validate;

import javax.servlet.http.HttpServletRequest;

public interface IValidateTool {
	public ValidateResult validate(String key, Object value, IValidateRule... rules);
	public IValidateRule[] getValidateRuleByKey(String key);
	public ValidateResult requestValidate(HttpServletRequest req, String[] fields,String[] fieldMaps);
	public ValidateResult requestValidate(HttpServletRequest req, String[] fields);
}
