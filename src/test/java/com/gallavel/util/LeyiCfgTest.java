/*
 * Reads what LycatCfg.xml loads into LeyiCfg: datasource drivers and settings, service class and
 * forward mappings with their privilege flags, and plugin settings in the attribute and
 * named-param styles.
 */
package com.gallavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallavel.TestCfg;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class LeyiCfgTest {
	@BeforeClass
	public static void init() {
		TestCfg.load("LycatCfg.xml");
	}

	@Test
	public void datasource() {
		assertEquals(Arrays.asList("org.mariadb.jdbc.Driver"), LeyiCfg.getDsDriver());
		// Three datasources are configured; getDsCfgAtt reads one setting from the one named.
		assertEquals(3, LeyiCfg.getDsCfg().size());
		assertEquals("druid", LeyiCfg.getDsCfgAtt("druid", "cpType"));
		assertEquals("1", LeyiCfg.getDsCfgAtt("leyi", "showSql"));
		assertEquals("gallavel", LeyiCfg.getDsCfg("leyi").get("user"));
	}

	@Test
	public void servicesForwardsAndPrivilege() {
		Map<?, ?> services = LeyiCfg.getService();
		assertEquals("com.gallavel.web.app.TestService", services.get("service.user"));
		// A service entry holds a class name, while a forward entry holds a page path.
		assertEquals("/index.html", services.get("service.user.list"));
		assertEquals("com.gallavel.mvc.ApiService", services.get("service.api"));
		// Privilege flags are strings: 0 for the user service and 1 for the api service.
		assertEquals("0", LeyiCfg.getPriviege().get("service.user"));
		assertEquals("1", LeyiCfg.getPriviege().get("service.api"));
	}

	@Test
	public void pluginStyles() {
		// attribute items inherit what the items element holds, unless they set it themselves
		Map<?, ?> small = LeyiCfg.getPlugCfg("cache", "small");
		assertEquals("2", small.get("maxSize"));
		assertEquals("small", small.get("code"));
		assertEquals("time", LeyiCfg.getPlugCfg("cache", "timed").get("evictPolicy"));
		// An empty item name returns the items element's own values.
		assertEquals("cache", LeyiCfg.getPlugCfg("cache", "").get("code"));
		// plugType="1": params by name, no default entry
		assertEquals("WARN,stdout", LeyiCfg.getPlugCfg("log", "log4j").get("log4j.rootLogger"));
		assertNull(LeyiCfg.getPlugCfg("log").get("default"));
		// An unknown plugin gives null, whether or not an item name is passed.
		assertNull(LeyiCfg.getPlugCfg("nosuch"));
		// as init asks for log4j's settings when the config has no log plugin
		assertNull(LeyiCfg.getPlugCfg("nosuch", "log4j"));
	}
}
