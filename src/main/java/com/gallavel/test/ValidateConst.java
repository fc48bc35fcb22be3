/*
 * Static, mutable map from rule key to rule arrays; as a plain HashMap, concurrent writes need
 * outside locking.
 */
package com.gallavel.test;

import com.gallavel.validate.IValidateRule;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查程序的校验规则表：规则key对应规则数组
 */
public class ValidateConst {
	public static Map<String, IValidateRule[]> ruleMap = new HashMap<String, IValidateRule[]>();
}
