/*
 * Contract for a key-value store built by ICacheProvider; every operation except size declares
 * CacheException, so callers must handle failures from the backing cache.
 */
package com.gallavel.cache;

import java.util.List;

/**
 * 缓存操作接口
 */
public interface ICache {
    Object get(Object key) throws CacheException;

    void put(Object key, Object value) throws CacheException;

    void update(Object key, Object value) throws CacheException;

    List keys() throws CacheException;

    int size();

    void remove(Object key) throws CacheException;

    void clear() throws CacheException;

    void destroy() throws CacheException;

}
