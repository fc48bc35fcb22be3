/*
 * Validator singleton that finds rules either in an in-memory map filled by addValidateRules (mode
 * "cfg") or through a plugged-in IValidateProvider (any other mode). Mode, provider and map are
 * static, so setters called on the instance change the behaviour for every caller. The static
 * validateAndResp entry points run request validation through the one instance and return only the
 * pass/fail flag.
 */
package com.gallavel.validate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ValidateUtil extends ValidateTool {
	private static String validateMode = "cfg";// cfg, provider
	private static IValidateProvider provider = null;
	private static Map<String, IValidateRule[]> ruleMap = new HashMap<String, IValidateRule[]>();
	private static ValidateUtil inst = new ValidateUtil();

	private ValidateUtil() {
	}

	public static ValidateUtil getInstance() {
		return inst;
	}

	public void setValidateMode(String validateMode) {
		ValidateUtil.validateMode = validateMode;
	}

	public void setValidateProvider(IValidateProvider provider) {
		ValidateUtil.provider = provider;
	}

	@Override
	public IValidateRule[] getValidateRuleByKey(String key) {
		// Any mode other than "cfg" calls the provider, which must be set first; in cfg mode an
		// unknown key gives null.
		return validateMode.equals("cfg") ? ruleMap.get(key) : provider.getRule(key);
	}

	public void addValidateRules(String code, IValidateRule... rules) {
		// Registering a code again replaces its earlier rules.
		ruleMap.put(code, rules);
	}

	public ValidateResult validate(String key, Object value, String ruleKey) {
		ValidateResult vr = new ValidateResult();
		vr.setResult(true);
		IValidateRule[] rules = getValidateRuleByKey(ruleKey);
		// Unlike the inherited varargs validate, this reports a missing rule set as a failed
		// result instead of iterating it.
		if (rules == null) {
			vr.setResult(false);
			vr.setMsg(String.format("Rules %s not found", ruleKey));
			return vr;
		}
		for (IValidateRule rule : rules) {
			if (!rule.validate(value)) {
				vr.setResult(false);
				vr.setMsg(rule.getErrMsg(key));
				break;
			}
		}
		return vr;
	}

	private boolean validateAndDoResp(HttpServletRequest req, HttpServletResponse rep, String[] fields) throws IOException {
		return validateAndDoResp(req, rep, fields, null);
	}

	private boolean validateAndDoResp(HttpServletRequest req, HttpServletResponse rep, String[] fields,String[] fieldMaps)
			throws IOException {
		ValidateResult vr = requestValidate(req, fields, fieldMaps);
		return vr.isResult();
	}

	public static boolean validateAndResp(HttpServletRequest req, HttpServletResponse rep, String[] fields,String[] fieldMaps)
			throws IOException {
		return getInstance().validateAndDoResp(req, rep, fields, fieldMaps);
	}

	public static boolean validateAndResp(HttpServletRequest req, HttpServletResponse rep, String[] fields)
			throws IOException {
		return getInstance().validateAndDoResp(req, rep, fields);
	}
}
