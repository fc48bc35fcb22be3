/*
 * Static entry point that stores and reads values by cache name through one provider, started
 * while the class initialises. Each call asks that provider for the named cache, passing true, and
 * then does the put or get on it.
 */
package com.gallavel.cache;

import com.gallavel.cache.guava.GuavaCacheProvider;

/**
 * 缓存入口：按缓存名存取，缓存由同一个已启动的GuavaCacheProvider按需创建，
 * 其大小与过期策略取自"cache"插件中同名的配置项
 */
public class CacheManager {
	private static ICacheProvider provider = start();

	private static ICacheProvider start() {
		GuavaCacheProvider p = new GuavaCacheProvider();
		p.start();
		return p;
	}

	public static void set(String cacheName, Object key, Object value) {
		provider.buildCache(cacheName, true).put(key, value);
	}

	public static Object get(String cacheName, Object key) {
		return provider.buildCache(cacheName, true).get(key);
	}
}
