/*
 * Carries what DalUtil.initEntity learns about one entity class: table name, key, unique keys and
 * columns. pk is a property name, while pkCol is the column it maps to; pkCol stays null when no
 * DbField field carries the pk name. uKeys is null when the table declares no unique keys, and
 * cols lists the mapped fields in the order getDeclaredFields returned them.
 */
package com.gallavel.db.dao.entity;

/**
 * <p>
 * TableMapper
 * </p>
 * 表映射，包含表名PK,对应的映射字段列表
 */
public class TableMapper {
	/**
	 * Dto实体名（包名+实体名）
	 */
	private String entityName;

	/**
	 * 表名
	 */
	private String tblName;

	/**
	 * 主键所属的属性
	 */
	private String pk;
	
	/**
	 * 主键所属的字段
	 */
	private String pkCol;
	
	/**
	 * 主键是否自增,默认非自增
	 */
	private boolean autoPk;

	/**
	 * 唯一键（可以不存在） 
	 */
	private UKey[] uKeys;

	/**
	 * 字段集合
	 */
	private Column[] cols;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Column[] getCols() {
		return cols;
	}

	public void setCols(Column[] cols) {
		this.cols = cols;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		this.tblName = tblName;
	}

	public UKey[] getuKeys() {
		return uKeys;
	}

	public void setuKeys(UKey[] uKeys) {
		this.uKeys = uKeys;
	}

	public String getPkCol() {
		return pkCol;
	}

	public void setPkCol(String pkCol) {
		this.pkCol = pkCol;
	}
	/**
	 * 主键是否自增,默认非自增
	 */
	public boolean isAutoPk() {
		return autoPk;
	}

	public void setAutoPk(boolean autoPk) {
		this.autoPk = autoPk;
	}



}
