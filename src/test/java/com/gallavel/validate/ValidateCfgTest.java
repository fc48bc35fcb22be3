/*
 * Tests ValidateUtil after the validate plugin in LycatCfg.xml is loaded. It covers rule codes
 * from config, what each built-in rule accepts and rejects, the message of the first failing rule,
 * and request validation. It also covers switching to a provider class through the impl setting.
 * That test changes shared config and the singleton's mode, and puts both back in its finally
 * block.
 */
package com.gallavel.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallavel.FakeRequest;
import com.gallavel.TestCfg;
import com.gallavel.util.CfgUtil;
import com.gallavel.util.LeyiCfg;
import com.gallavel.validate.rule.DateArrayRule;
import com.gallavel.validate.rule.DateRule;
import com.gallavel.validate.rule.EmailRule;
import com.gallavel.validate.rule.EmptyRule;
import com.gallavel.validate.rule.FloatRule;
import com.gallavel.validate.rule.LengthRule;
import com.gallavel.validate.rule.MapTypeRule;
import com.gallavel.validate.rule.NullRule;
import com.gallavel.validate.rule.NumRule;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ValidateCfgTest {
	@BeforeClass
	public static void init() {
		TestCfg.load("LycatCfg.xml");
		// Rules are read from the loaded config, so this must follow TestCfg.load.
		CfgUtil.initValidate();
	}

	@Test
	public void rulesFromValidatePlugin() {
		ValidateUtil vu = ValidateUtil.getInstance();
		// The name code allows lengths 2 to 4: 张三 is 2 and passes, while 张三丰五六 is 5 and fails with
		// the field name before the rule's message.
		assertTrue(vu.validate("userName", "张三", "name").isResult());
		ValidateResult vr = vu.validate("userName", "张三丰五六", "name");
		assertFalse(vr.isResult());
		assertEquals("userName长度必须在2和4之间", vr.getMsg());
		assertTrue(vu.validate("email", "add@163.info", "mail").isResult());
		assertFalse(vu.validate("email", "123@1", "mail").isResult());
		vr = vu.validate("x", "1", "nosuch");
		assertFalse(vr.isResult());
		// An unknown code fails with a message naming that code.
		assertEquals("Rules nosuch not found", vr.getMsg());
	}

	/**
	 * Asserts each pass value is accepted and each fail value rejected, naming the rule class and
	 * value on failure.
	 */
	private static void check(IValidateRule rule, Object[] pass, Object[] fail) {
		for (Object v : pass)
			assertTrue(rule.getClass().getSimpleName() + " " + v, rule.validate(v));
		for (Object v : fail)
			assertFalse(rule.getClass().getSimpleName() + " " + v, rule.validate(v));
	}

	@Test
	public void everyRuleAcceptsAndRejects() {
		check(new NullRule(), new Object[] { 123 }, new Object[] { null });
		check(new EmptyRule(), new Object[] { "中国", " " }, new Object[] { null, "", 123 });
		// Bounds are inclusive, so 100L passes; decimals, values below 0 and a number past the
		// long range fail.
		check(new NumRule("0", "100"), new Object[] { "23", 23, 100L }, new Object[] { null, 223, "A123", -1, 2.5, "99999999999999999999" });
		// With one argument, 2343 passes and the five-digit 23567 fails.
		check(new NumRule("4"), new Object[] { 2343, "-12" }, new Object[] { 23567, "A789" });
		check(new NumRule(), new Object[] { "23", -5 }, new Object[] { "A23" });
		// Whole numbers pass, but .5 with no leading digit and 100.01 above the bound fail.
		check(new FloatRule("0", "100"), new Object[] { 23, 23.98, "10.5", 5L, 1.5f },
				new Object[] { null, 123, "A123", -1, ".5", "100.01" });
		// Only strings count: the Integer 123 fails, while 中国 has length 2 and passes.
		check(new LengthRule("1", "3"), new Object[] { "123", "中国" }, new Object[] { null, 123, "", "1234" });
		// The default pattern needs a full date and time, and 64 seconds fails, so parsing is not
		// lenient.
		check(new DateRule(), new Object[] { "2017-01-01 12:13:14" },
				new Object[] { null, 2017, "2017-01-01", "2017-01-01 12:13:64" });
		check(new DateRule("yyyy-MM"), new Object[] { "2017-01" }, new Object[] { "2017-13", "2017-1" });
		// Each comma-separated part must be a full date and time; a list of nothing but separators
		// fails.
		check(new DateArrayRule(), new Object[] { "2017-09-01 11:12:13,2017-09-01 11:12:13" },
				new Object[] { null, "", 123, "2017-09-01 11:12:13,2017-09-01", ",,,," });
		// A trailing separator with nothing after it still passes.
		check(new DateArrayRule(";", "yyyy-MM-dd"), new Object[] { "2017-09-01;2019-07-14", "2017-09-01;" },
				new Object[] { "2017-09-01;2019" });
		// Only the lowercase codes bd, gcj and wgs pass.
		check(new MapTypeRule(), new Object[] { "bd", "gcj", "wgs" }, new Object[] { null, "BD", 1 });
		check(new EmailRule(), new Object[] { "345@129.com", "add@163.info" }, new Object[] { null, 123, "123", "123@1" });
	}

	@Test
	public void failedRuleGivesItsMessageAndStops() {
		// Rules run in order and stop at the first failure, so the message comes from NullRule.
		ValidateResult vr = ValidateUtil.getInstance().validate("age", null, new NullRule(), new NumRule());
		assertEquals("age不能为null", vr.getMsg());
		// With no field name, the message is the rule's own text.
		assertEquals("不能为空", new EmptyRule().getErrMsg(null));
	}

	@Test
	public void requestValidateAndResp() throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("nick", "张三");
		p.put("mail", "a@b.cn");
		// Parameters are paired with rule codes by position; with one array, each name also serves
		// as its rule code. The response argument is null here.
		assertTrue(ValidateUtil.validateAndResp(FakeRequest.of(p), null, new String[] { "nick", "mail" },
				new String[] { "name", "mail" }));
		assertTrue(ValidateUtil.validateAndResp(FakeRequest.of(p), null, new String[] { "mail" }));
		p.put("mail", "bad");
		assertFalse(ValidateUtil.validateAndResp(FakeRequest.of(p), null, new String[] { "nick", "mail" },
				new String[] { "name", "mail" }));
		ValidateResult vr = ValidateUtil.getInstance().requestValidate(FakeRequest.of(p), new String[] { "mail" });
		assertEquals("mail不是有效的邮箱地址", vr.getMsg());
	}

	/**
	 * Gives one rule set for the code map and null for any other code.
	 */
	public static class Provider implements IValidateProvider {
		static final IValidateRule[] RULES = { new MapTypeRule() };

		@Override
		public IValidateRule[] getRule(String code) {
			return code.equals("map") ? RULES : null;
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void implOnValidatePluginSelectsProviderMode() {
		ValidateUtil vu = ValidateUtil.getInstance();
		// Setting impl and re-running initValidate switches the singleton to this provider.
		LeyiCfg.getPlugCfg("validate", "default").put("impl", Provider.class.getName());
		try {
			CfgUtil.initValidate();
			assertSame(Provider.RULES, vu.getValidateRuleByKey("map"));
			assertTrue(vu.validate("t", "bd", "map").isResult());
			assertFalse(vu.validate("t", "xx", "map").isResult());
			// In provider mode, mail finds no rules from the provider and fails.
			assertFalse(vu.validate("t", "a@b.cn", "mail").isResult());
		} finally {
			// Removing impl and resetting the mode to cfg keeps later tests on config rules.
			LeyiCfg.getPlugCfg("validate", "default").remove("impl");
			vu.setValidateMode("cfg");
		}
	}
}
