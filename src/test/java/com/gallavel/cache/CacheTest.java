/*
 * Checks the cache layer against the settings the test LycatCfg.xml gives, loaded once before any
 * test: a value put through CacheManager reads back while an unknown key reads null, and the Guava
 * provider builds caches that keep the size limit and expiry configured for them.
 */
package com.gallavel.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallavel.TestCfg;
import com.gallavel.cache.guava.GuavaCacheProvider;

import org.junit.BeforeClass;
import org.junit.Test;

public class CacheTest {
	@BeforeClass
	public static void init() {
		TestCfg.load("LycatCfg.xml");
	}

	@Test
	public void cacheManagerSetThenGet() {
		CacheManager.set("dict", "abc1", 1L);
		assertEquals(1L, CacheManager.get("dict", "abc1"));
		assertNull(CacheManager.get("dict", "abc2"));
	}

	@Test
	public void pluginSettingsApply() throws Exception {
		GuavaCacheProvider provider = new GuavaCacheProvider();
		provider.start();
		// With false as its second argument, buildCache gives null for the cache named "small";
		// with true it builds the cache.
		assertNull(provider.buildCache("small", false));
		ICache small = provider.buildCache("small", true);
		for (int i = 0; i < 10; i++)
			small.put(i, i);
		// Ten puts leave two entries, so the "small" cache evicts down to its configured size.
		assertEquals(2, small.size());
		ICache timed = provider.buildCache("timed", true);
		for (int i = 0; i < 10; i++)
			timed.put(i, i);
		assertEquals(10, timed.size());
		// The sleep of 1.1 seconds outlasts the expiry configured for "timed", so the entry put
		// earlier reads back null.
		Thread.sleep(1100);
		assertNull(timed.get(1));
		provider.stop();
	}
}
