/*
 * Keeps one GuavaCache per name in a concurrent map that exists only between start and stop.
 * buildCache returns the stored cache. When autoCreate is set and no cache is stored yet, it
 * builds one from the name's entry in the cache plugin config. A name with no entry gets an
 * unbounded cache with no expiry, and the result is stored for later calls.
 */
package com.gallavel.cache.guava;

import com.google.common.cache.CacheBuilder;
import com.gallavel.cache.CacheException;
import com.gallavel.cache.ICacheProvider;
import com.gallavel.util.LeyiCfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * start() must be called before buildCache, because caches stays null until then.
 */
public class GuavaCacheProvider implements ICacheProvider {
    private Map<String, GuavaCache> caches;

    public GuavaCacheProvider() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public GuavaCache buildCache(String name, boolean autoCreate) throws CacheException {
        GuavaCache cache = this.caches.get(name);
        if (cache == null && autoCreate) {
            Map cfg = (Map) LeyiCfg.getPlugCfg("cache").get(name);
            if (cfg != null) {
                //配置
                int size = Integer.parseInt(cfg.get("maxSize").toString());
                String evictPolicy = cfg.get("evictPolicy").toString();
                String evictValue = cfg.get("evictValue").toString();

                CacheBuilder cacheBuilder = CacheBuilder.newBuilder();

                // A maxSize of 0 or less leaves the size unbounded. Example: maxSize 1000,
                // evictPolicy "time" and evictValue "300" give at most 1000 entries, each expiring
                // 300 seconds after it was written. Any other policy ignores evictValue.
                if (size > 0) cacheBuilder.maximumSize(size);
                if (evictPolicy.equals("time")) cacheBuilder.expireAfterWrite(Integer.parseInt(evictValue), TimeUnit.SECONDS);
                cache = new GuavaCache(cacheBuilder.build());
            } else {
                // 缺省
                cache = new GuavaCache(CacheBuilder.newBuilder().build());
            }

            // Two callers may each build a cache; the first one stored is kept and returned to both.
            synchronized(GuavaCacheProvider.class) {
                GuavaCache built = this.caches.putIfAbsent(name, cache);
                if (built != null) return built;
                System.out.println(String.format("Cache add(%s),all cache(%d)", name, this.caches.size()));
                return cache;
            }
        } else {
            // This is either the stored cache or null, when the name is absent and autoCreate is
            // false.
            return cache;
        }
    }

    @Override
    public void start() throws CacheException {
        this.caches = new ConcurrentHashMap();
    }

    @Override
    public void stop() {
        // A second stop does nothing because caches is already null.
        if (this.caches != null) {
            this.caches.clear();
            this.caches = null;
        }

    }
}
