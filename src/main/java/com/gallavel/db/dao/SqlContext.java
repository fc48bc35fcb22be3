/*
 * Pairs a built SQL text with its ordered bind values and derives a count query from it.
 */
package com.gallavel.db.dao;

import java.util.List;

/**
 * 构建好的SQL及其参数
 */
public class SqlContext {
	private StringBuilder sql;
	private List<Object> params;

	public SqlContext(StringBuilder sql, List<Object> params) {
		this.sql = sql;
		this.params = params;
	}

	public StringBuilder getSql() {
		return sql;
	}

	public List<Object> getParams() {
		return params;
	}

	/**
	 * 同一表与where条件上的计数查询，参数与原查询相同
	 */
	public String getCountSql() {
		String s = sql.toString();
		// Only the first lower-case " order by " is cut, with everything after it, e.g. "select *
		// from t where a=? order by id" gives "select count(*) from (select * from t where a=?)
		// t"; the same params still apply.
		int order = s.indexOf(" order by ");
		return "select count(*) from (" + (order < 0 ? s : s.substring(0, order)) + ") t";
	}
}
