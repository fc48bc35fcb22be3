/*
 * Eagerly created singleton ValidateTool that finds the rules for a key in the static
 * ValidateConst.ruleMap.
 */
package com.gallavel.test;

import com.gallavel.validate.IValidateRule;
import com.gallavel.validate.ValidateTool;

/**
 * 校验帮助类
 */
public class ValidateUtil extends ValidateTool{

	private static ValidateUtil inst = new ValidateUtil();
	
	/**
	 * The private constructor makes inst, returned by getInstance, the only instance.
	 */
	private ValidateUtil(){
	}
	
	public static ValidateUtil getInstance(){
		return inst;
	}
	
	/**
	 * 根据key获取校验规则
	 */
	@Override
	public IValidateRule[] getValidateRuleByKey(String key) {
		return ValidateConst.ruleMap.get(key);
	}
}
