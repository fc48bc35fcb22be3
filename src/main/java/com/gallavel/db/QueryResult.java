/*
 * Holds one page of results: the page number, page size, a total count and the rows of that page.
 * Setters store the values and getters return them, with no checks between them.
 */
package com.gallavel.db;

import java.util.List;

/**
 * 分页查询结果
 */
public class QueryResult<T> {
	private int pageNo;
	private int pageSize;
	private int total;
	private List<T> data;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
