package com.gallavel.db.dao;

import java.io.Serializable;

/**
 * <p>
 * IPkGen
 * </p>
 * 自定义主键生成
 */
public interface IPkGen {
	/**
	 * 获取主键
	 */
	public Serializable getPk();
}
