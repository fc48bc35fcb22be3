/*
 * Entity bound by @DbTable to my_car, with an id, a car name and a department id, each marked
 * @DbField. The Long fields can be null until set.
 */
package com.gallavel.test.util;

import com.gallavel.annotation.db.DbField;
import com.gallavel.annotation.db.DbTable;

/**
 * 车辆实体，HttpUtilTest绑定检查用
 */
@DbTable(name = "my_car")
public class MyCar {
	@DbField
	private Long id;
	@DbField
	private String carName;
	@DbField
	private Long deptId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}
}
