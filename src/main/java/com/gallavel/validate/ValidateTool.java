/*
 * Shared rule-running logic for validators, with rule lookup left to subclasses through
 * getValidateRuleByKey. Rules run in order and stop at the first failure, whose message becomes
 * the result.
 */
package com.gallavel.validate;

import javax.servlet.http.HttpServletRequest;

public abstract class ValidateTool implements IValidateTool {
	public ValidateResult validate(String key, Object value, IValidateRule... rules) {
		ValidateResult vr = new ValidateResult();
		vr.setResult(true);
		// A null rules array throws here, so every key that is looked up must have rules.
		for (IValidateRule rule : rules) {
			if (!rule.validate(value)) {
				vr.setResult(false);
				vr.setMsg(rule.getErrMsg(key));
				break;
			}
		}
		return vr;
	}

	public ValidateResult requestValidate(HttpServletRequest req, String[] fields,String[] fieldMaps) {
		ValidateResult vr = new ValidateResult();
		vr.setResult(true);		
		// fieldMaps, when given, is read at the same index as fields. Each field's result replaces
		// the last one, so an empty fields array returns success.
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			String value = req.getParameter(field);
			IValidateRule[] rules;
			if(fieldMaps==null){
				rules = getValidateRuleByKey(field);
			}else{
				rules=getValidateRuleByKey(fieldMaps[i]);
			}
			vr = validate(field, value, rules);
			if (!vr.isResult())
				break;
		}
		return vr;
	}
	
	public ValidateResult requestValidate(HttpServletRequest req, String[] fields) {
		return requestValidate(req, fields, null);
	}
}
