/*
 * Appends conditions to a SQL string one item at a time, remembering whether the where keyword has
 * been written yet.
 */
package com.gallavel.db.util;

import com.gallavel.db.dao.query.QueryType;
import com.gallavel.db.dao.query.WhereItem;

public class WhereUtil {
	/**
	 * Set after the first append, so one instance serves one statement: the first call writes
	 * where and later calls write and.
	 */
	private boolean bWhere;
	
	public void AppendWhere(StringBuilder sql,WhereItem wi) {
		if(bWhere) 
			sql.append(" and ");
		else {
			sql.append(" where ");
			bWhere=true;
		}
		
		// The comparison operators add one ? placeholder each, so the caller must bind values in
		// the same order the items were appended.
		if(wi.getQryType()==QueryType.eq) {
			sql.append(wi.getColName()).append(" = ? ");
		}else if(wi.getQryType()==QueryType.ne) {
			sql.append(wi.getColName()).append(" != ? ");
		}else if(wi.getQryType()==QueryType.gt) {
			sql.append(wi.getColName()).append(" > ? ");
		}else if(wi.getQryType()==QueryType.lt) {
			sql.append(wi.getColName()).append(" < ? ");
		}else if(wi.getQryType()==QueryType.like) {
			sql.append(wi.getColName()).append("  like ? ");
		}else if(wi.getQryType()==QueryType.in) {
			sql.append(wi.getColName()).append("  in (");
			// in inlines the values instead of binding them: the value's text is split on commas
			// and each piece is quoted with single quotes doubled, so "a,b" becomes in ('a','b').
			String[] inStrs=wi.getQryValue().toString().split(",");
			for(int i=0;i<inStrs.length;i++) {
				if(i>0) {
					sql.append(",");
				}
				sql.append("'").append(inStrs[i].replace("'", "''")).append("'");
			}
			sql.append(") ");
		}
	}
}
