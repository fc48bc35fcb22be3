/*
 * Runs against the Redis server named in LycatCfg.xml. A pooled connection round-trips a Chinese
 * value and is handed back, and a failed connect yields null.
 */
package com.gallavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallavel.TestCfg;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class JedisUtilTest {
	@BeforeClass
	public static void init() {
		// Config must be loaded before JedisUtil builds its pool from it.
		TestCfg.load("LycatCfg.xml");
	}

	@Test
	public void pooledConnectionSetsAndReads() {
		Jedis jedis = JedisUtil.getJedis();
		try {
			jedis.set("gallavel:test", "值");
			assertEquals("值", jedis.get("gallavel:test"));
			jedis.del("gallavel:test");
		} finally {
			JedisUtil.closeJedis(jedis);
		}
		Jedis again = JedisUtil.getJedis();
		assertEquals("PONG", again.ping());
		JedisUtil.closeJedis(again);
		// closeJedis takes null without throwing.
		JedisUtil.closeJedis(null);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void nothingListeningGivesNull() throws Exception {
		Map<String, Object> one = LeyiCfg.getPlugCfg("redis", "one");
		// Clearing the static pool forces getJedis to rebuild it from config pointing at port 1;
		// the finally block restores the port and the old pool so later tests still connect.
		Field pool = JedisUtil.class.getDeclaredField("jpool");
		pool.setAccessible(true);
		Object kept = pool.get(null);
		pool.set(null, null);
		one.put("port", "1");
		try {
			assertNull(JedisUtil.getJedis());
		} finally {
			one.put("port", "6379");
			pool.set(null, kept);
		}
	}
}
