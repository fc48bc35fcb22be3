/*
 * Holds one mapped field: its property name, its column name, whether inserts need a value, and
 * the getter and setter found by bean introspection. DalUtil.initEntity fills it, and SqlBuilder
 * reads values through readMethod; either method stays null when the field has no matching bean
 * property.
 */
package com.gallavel.db.dao.entity;

import java.lang.reflect.Method;

/**
 * <p>
 * Column
 * </p>
 * 表字段对象
 */
public class Column {
	/**
	 * 字段名
	 */
	private String colName;

	/**
	 * 属性名
	 */
	private String beanName;

	/**
	 * 是否必须
	 */
	private boolean required;

	/**
	 * get方法
	 */
	private Method readMethod;

	/**
	 * set方法
	 */
	private Method writeMethod;

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public Method getReadMethod() {
		return readMethod;
	}

	public void setReadMethod(Method readMethod) {
		this.readMethod = readMethod;
	}

	public Method getWriteMethod() {
		return writeMethod;
	}

	public void setWriteMethod(Method writeMethod) {
		this.writeMethod = writeMethod;
	}

}
