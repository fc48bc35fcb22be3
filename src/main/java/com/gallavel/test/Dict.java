/*
 * Entity bound by @DbTable to sys_dict, with four fields, each marked @DbField, and plain getters
 * and setters. The id fields are Long wrappers, so they can hold null until a value is assigned.
 */
package com.gallavel.test;

import com.gallavel.annotation.db.DbField;
import com.gallavel.annotation.db.DbTable;

/**
 * 字典表sys_dict的实体，检查程序与模板的查询示例使用
 */
@DbTable(name = "sys_dict")
public class Dict {
	@DbField
	private Long id;
	@DbField
	private String dictName;
	@DbField
	private String dictType;
	@DbField
	private Long refId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDictName() {
		return dictName;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
	}

	public String getDictType() {
		return dictType;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}
}
