/*
 * Collects the where conditions, sort items and paging settings for one query; the lists are
 * returned live, so callers read exactly what was added.
 */
package com.gallavel.db.dao.query;

import java.util.ArrayList;
import java.util.List;

public class QueryCriteria {
	private List<WhereItem> wheres;
	private List<OrderItem> orders;
	private int pageNo;
	private int pageSize;
	
	public QueryCriteria(){
		wheres =new ArrayList<WhereItem>(4);
		orders =new ArrayList<OrderItem>(8);
		// Defaults to page 1 with 20 rows.
		setPagePara(1, 20);
	}
	
	public QueryCriteria(int pageNo,int paegSize) {
		wheres =new ArrayList<WhereItem>(4);
		orders =new ArrayList<OrderItem>(8);
		setPagePara(pageNo,paegSize);
	}
	
	public QueryCriteria addWhereItem(WhereItem whereItem) {
		// A condition with a null value is dropped silently rather than kept.
		if(whereItem.getQryValue()!=null) {
			wheres.add(whereItem);
		}
		return this;
	}
	
	public List<WhereItem> getWhereItems(){
		return wheres;
	}
	
	
	public QueryCriteria addOrderItem(OrderItem orderItem) {
		orders.add(orderItem);
		return this;
	}
	
	public List<OrderItem> getOrderItems(){
		return orders;
	}
	
	public void setPagePara(int pageNo,int pageSize){
		// Non-positive input leaves the previous values in place; when the constructor receives
		// it, both fields stay 0.
		if(pageNo<=0||pageSize<=0) {
			return;
		}
		this.pageNo=pageNo;
		// Page size is capped at 2000 rows.
		this.pageSize=pageSize>2000?2000:pageSize;
	}
	
	public int getPageNo(){
		return pageNo;
	}
	
	public int getPageSize(){
		return pageSize;
	}

	public int getOffset() {
		// The rows skipped before this page: page 3 of size 20 gives (3-1)*20 = 40.
		return (pageNo-1)*pageSize;
	}
}
