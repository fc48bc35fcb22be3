/*
 * Holds one condition: a column name, an operator and a value, plus a separate qryName.
 */
package com.gallavel.db.dao.query;

public class WhereItem {
	private String colName;
	private String qryName;
	private QueryType qryType;
	private Object qryValue;
	
	public WhereItem() {

	}

	/**
	 * colName is not set here; callers must call setColName, because WhereUtil writes getColName
	 * into the SQL.
	 */
	public WhereItem(String qryName,QueryType qryType,Object qryValue) {
		super();
		this.qryName = qryName;
		this.qryType = qryType;
		this.qryValue = qryValue;
	}

	public String getQryName() {
		return qryName;
	}

	public void setQryName(String qryName) {
		this.qryName = qryName;
	}

	public QueryType getQryType() {
		return qryType;
	}

	public void setQryType(QueryType qryType) {
		this.qryType = qryType;
	}

	/**
	 * A null value makes QueryCriteria.addWhereItem skip this item.
	 */
	public Object getQryValue() {
		return qryValue;
	}

	public void setQryValue(Object qryValue) {
		this.qryValue = qryValue;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}	
}
