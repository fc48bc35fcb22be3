/*
 * Wraps an access-ordered LinkedHashMap in a synchronized map and forwards get, put and entrySet
 * to it, so every other Map method works on that entry set.
 */
package com.gallavel.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 线程安全的LRU Map：最多保留capacity个元素，超出时丢弃最久未访问的元素
 */
public class ConcurrentLRUHashMap<K, V> extends java.util.AbstractMap<K, V> {
	private final Map<K, V> map;

	public ConcurrentLRUHashMap(final int capacity) {
		// Access order true makes each get move its entry to the tail; removeEldestEntry runs
		// after each put. With capacity 2: put a, put b, get a, put c drops b.
		map = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > capacity;
			}
		});
	}

	@Override
	public V get(Object key) {
		return map.get(key);
	}

	@Override
	public V put(K key, V value) {
		return map.put(key, value);
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		// Iterating this set still needs a lock on the synchronized map, which callers here cannot
		// reach.
		return map.entrySet();
	}
}
