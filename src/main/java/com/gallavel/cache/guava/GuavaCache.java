/*
 * Adapts a Guava Cache to ICache by forwarding each operation to the wrapped instance. Its size
 * limit and expiry are fixed by how GuavaCacheProvider built that instance.
 */
package com.gallavel.cache.guava;

import com.google.common.cache.Cache;
import com.gallavel.cache.CacheException;
import com.gallavel.cache.ICache;

import java.util.ArrayList;
import java.util.List;

public class GuavaCache implements ICache {
    private Cache<Object, Object> cache;

    public GuavaCache(Cache<Object, Object> cache){
        this.cache = cache;

    }

    @Override
    public List keys() throws CacheException{
        // Copies the keys into a new list, so the caller gets a snapshot that does not change as
        // entries are later added or evicted.
        List keys = new ArrayList();
        for(Object key:this.cache.asMap().keySet()){
            keys.add(key);
        }
        return keys;
    }
    @Override
    public Object get(Object key) throws CacheException{
        // A null key returns null without reaching Guava, which does not accept null keys.
        if(key == null) return null;
        return this.cache.getIfPresent(key);
    }

    @Override
    public void update(Object key, Object value) throws CacheException{
        this.put(key, value);
    }

    @Override
    public void put(Object key, Object value) throws CacheException{
        this.cache.put(key, value);
    }

    @Override
    public void remove(Object key) throws CacheException{
        this.cache.invalidate(key);
    }

    @Override
    public void clear() throws CacheException{
        this.cache.invalidateAll();
    }

    @Override
    public void destroy() throws CacheException{
        // Runs only Guava's pending maintenance; entries stay until clear invalidates them.
        this.cache.cleanUp();
    }

    @Override
    public int size() {
        // Guava counts entries as a long, and the cast narrows that count to int.
        return (int) this.cache.size();
    }
}
