/*
 * Keeps one connection shared within a thread, plus a counter that requested raises and released
 * lowers. Callers pair each requested with one released so the count can fall back to zero.
 */
package com.gallavel.db;

import java.sql.Connection;

/**
 * 线程内共享的连接及其引用计数，计数回到0时连接才还给连接池
 */
public class ConnectionHolder {
	private Connection connection;
	private int refCount = 0;

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public void requested() {
		refCount++;
	}

	public void released() {
		refCount--;
	}

	public int getRefCount() {
		return refCount;
	}
}
