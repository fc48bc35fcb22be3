/*
 * Holds one sort entry, a property name and its OrderType, through plain accessors.
 */
package com.gallavel.db.dao.query;

/**
 * 排序项：属性名与升降序
 */
public class OrderItem {
	private String orderName;
	private OrderType orderType;

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
}
