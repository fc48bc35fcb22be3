/*
 * Lists the comparison operators that WhereUtil can render into a where clause.
 */
package com.gallavel.db.dao.query;

public enum QueryType {
	eq,ne,gt,lt,in,like
	;
}
