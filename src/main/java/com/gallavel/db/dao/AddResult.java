/*
 * Holds the outcome of BaseDao.add: a numeric code, either a row count or a negative failure, plus
 * the inserted key.
 */
package com.gallavel.db.dao;

import java.io.Serializable;

public class AddResult {
	/**
	 * 操作结果信息
	 * 大于等于0为成功，小于0为失败
	 * */
	private int code;
	
	/**
	 * 保存主键（若主键存在）
	 */
	private Serializable pk;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Serializable getPk() {
		return pk;
	}

	public void setPk(Serializable pk) {
		this.pk = pk;
	}
			
}
