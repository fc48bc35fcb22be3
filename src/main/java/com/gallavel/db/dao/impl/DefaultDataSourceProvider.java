/*
 * Hands out one JdbcTemplate per data-source name and reuses it on later calls, so every caller
 * asking for the same name shares one template.
 */
package com.gallavel.db.dao.impl;

import com.gallavel.db.JdbcTemplate;
import com.gallavel.db.dao.IDataSourceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultDataSourceProvider implements IDataSourceProvider {
	/**
	 * Keyed by data-source name; ConcurrentHashMap rejects null keys, so a null dsName throws
	 * NullPointerException on the lookup.
	 */
	private Map<String, JdbcTemplate> jdCache =new ConcurrentHashMap<String, JdbcTemplate>(8);
	@Override
	public JdbcTemplate getJdbcTemplate(String dsName) {
		JdbcTemplate jt =jdCache.get(dsName);
		if(jt == null) {
			// The lock is on the class, so even separate provider instances cannot build two
			// templates for the same name.
			synchronized(DefaultDataSourceProvider.class) {
				// Re-read under the lock, since another thread may have filled the entry after the
				// unlocked check.
				jt = jdCache.get(dsName);
				if(jt == null) {
					jt = new JdbcTemplate(dsName);
					jdCache.put(dsName, jt);
				}
			}
		}
		return jt;
	}

}
