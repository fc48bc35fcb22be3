/*
 * Simple bean with an id, a name and a free-form map of extra values, all read and written through
 * accessors.
 */
package com.gallavel.test.json;

import java.util.Map;

/**
 * JSON检查程序用的学生对象
 */
public class Stu {
	private Long id;
	private String name;
	private Map<String, Object> ext;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, Object> getExt() {
		return ext;
	}

	public void setExt(Map<String, Object> ext) {
		this.ext = ext;
	}
}
