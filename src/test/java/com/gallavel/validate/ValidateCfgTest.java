package com.gallavel.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallavel.TestCfg;
import com.gallavel.util.CfgUtil;

import org.junit.BeforeClass;
import org.junit.Test;

public class ValidateCfgTest {
	@BeforeClass
	public static void init() {
		TestCfg.load("LycatCfg.xml");
		CfgUtil.initValidate();
	}

	@Test
	public void rulesFromValidatePlugin() {
		ValidateUtil vu = ValidateUtil.getInstance();
		assertTrue(vu.validate("userName", "张三", "name").isResult());
		ValidateResult vr = vu.validate("userName", "张三丰五六", "name");
		assertFalse(vr.isResult());
		assertEquals("userName长度必须在2和4之间", vr.getMsg());
		assertTrue(vu.validate("email", "add@163.info", "mail").isResult());
		assertFalse(vu.validate("email", "123@1", "mail").isResult());
		vr = vu.validate("x", "1", "nosuch");
		assertFalse(vr.isResult());
		assertEquals("Rules nosuch not found", vr.getMsg());
	}
}
