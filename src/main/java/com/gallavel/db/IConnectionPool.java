/*
 * Contract each connection pool implements: name lookup, borrowing and returning connections,
 * access to the underlying DataSource, and release.
 */
package com.gallavel.db;

import java.sql.Connection;

import javax.sql.DataSource;

public interface IConnectionPool {
    String getPoolName();
    void freeConnection(Connection con);

    /** 获得一个可用的(空闲的)连接.如果没有可用连接,且已有连接数小于最大连接数则创建并返回新连接，否则是等待其它线程释放连接 */
    Connection getConnection();

    /** 获取数据源 */
    DataSource getDataSource();

    /** 获得一个可用连接，若没有可用连接，且已有连接数小于最大连接数则创建并返回新连接，否则在指定的时间内为等待其它线程释放连接 */
    Connection getConnection(long time);

    void release();
}
