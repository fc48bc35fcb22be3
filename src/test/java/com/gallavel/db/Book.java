/*
 * Maps a book to t_book with autoPk off, so every insert needs a caller-set id, and stores
 * shelfCode in the column shelf as its DbField name says. The String and Long arrays are mapped
 * fields as well; the t_book table Db creates has only id, shelf and price columns, and the tests
 * leave both arrays null.
 */
package com.gallavel.db;

import com.gallavel.annotation.db.DbField;
import com.gallavel.annotation.db.DbTable;

import java.math.BigDecimal;

/** An entity with a column named in its annotation, a decimal, and array properties bound from requests. */
@DbTable(name = "t_book", autoPk = false)
public class Book {
	@DbField
	private Long id;
	@DbField(name = "shelf")
	private String shelfCode;
	@DbField
	private BigDecimal price;
	@DbField
	private String[] tags;
	@DbField
	private Long[] refs;

	public Book() {
	}

	/**
	 * Leaves tags and refs null, which is the state every test saves.
	 */
	public Book(Long id, String shelfCode, BigDecimal price) {
		this.id = id;
		this.shelfCode = shelfCode;
		this.price = price;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getShelfCode() {
		return shelfCode;
	}

	public void setShelfCode(String shelfCode) {
		this.shelfCode = shelfCode;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public Long[] getRefs() {
		return refs;
	}

	public void setRefs(Long[] refs) {
		this.refs = refs;
	}
}
