/*
 * Maps a data source name to the JdbcTemplate that runs its statements.
 */
package com.gallavel.db.dao;

import com.gallavel.db.JdbcTemplate;

/**
 * <p>
 * IDataSourceProvider
 * </p>
 * 数据源提供者，可实现此接口统一初始化所有数据源
 */
public interface IDataSourceProvider {
	JdbcTemplate getJdbcTemplate(String dataSourceName);
}
