/*
 * Maps a person to t_person with the key set by the caller, since autoPk is off. The unique key on
 * name is what gives -4 when BaseDaoTest adds or renames a row to a name already in use. The
 * required name gives -5 when it is null.
 */
package com.gallavel.db;

import com.gallavel.annotation.db.DbField;
import com.gallavel.annotation.db.DbTable;
import com.gallavel.annotation.db.UniqueKey;

import java.util.Date;

/** An entity with its own key and a unique name, as an application maps one. */
@DbTable(name = "t_person", autoPk = false, uniqueKeys = { @UniqueKey(uniqueKey = "name") })
public class Person {
	@DbField
	private Long id;
	// Marking name as required is why BaseDaoTest expects code -5 for new Person(9L, null, 1).
	@DbField(required = true)
	private String name;
	@DbField
	private Integer age;
	@DbField
	private Date birthDay;

	public Person() {
	}

	public Person(Long id, String name, Integer age) {
		this.id = id;
		this.name = name;
		this.age = age;
	}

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

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Date getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(Date birthDay) {
		this.birthDay = birthDay;
	}
}
