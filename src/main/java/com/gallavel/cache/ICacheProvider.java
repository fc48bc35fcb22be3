/*
 * Factory for named ICache instances, with start and stop bracketing their lifetime.
 */
package com.gallavel.cache;

/**
 * 缓存初始化实现接口
 */
public interface ICacheProvider {
    ICache buildCache(String name, boolean autoCreate) throws CacheException;
    void start() throws CacheException;
    void stop();
}
