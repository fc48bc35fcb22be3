/*
 * Runs BaseDao on the druid pool against the tables Db creates: adding rows with their result
 * codes, key and uniqueness checks, partial updates and deletes, criteria queries built from where
 * and order items, paging, a property stored under another column name, a null decimal, and the
 * update SQL built for a key property whose column name differs. Db.init runs once for the class,
 * and clean resets t_person before every test so each test can count on exactly five known rows.
 */
package com.gallavel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavel.annotation.db.DbField;
import com.gallavel.annotation.db.DbTable;
import com.gallavel.db.dao.AddResult;
import com.gallavel.db.dao.BaseDao;
import com.gallavel.db.dao.DaoFeature;
import com.gallavel.db.dao.DalUtil;
import com.gallavel.db.dao.SqlBuilder;
import com.gallavel.db.dao.query.OrderItem;
import com.gallavel.db.dao.query.OrderType;
import com.gallavel.db.dao.query.QueryCriteria;
import com.gallavel.db.dao.query.QueryType;
import com.gallavel.db.dao.query.WhereItem;
import com.gallavel.test.Dict;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BaseDaoTest {
	static BaseDao dao;

	@BeforeClass
	public static void init() {
		Db.init();
		dao = new BaseDao("druid");
	}

	@Before
	public void clean() {
		// After this, t_person holds ids 1 to 5, named p1 to p5, with ages 21 to 25; the other
		// tests reason from these values.
		dao.getJT().update("delete from t_person");
		for (int i = 1; i <= 5; i++)
			assertEquals(1, dao.add(new Person((long) i, "p" + i, 20 + i)).getCode());
	}

	/**
	 * Turns a query result into its Person ids in order, so a result can be compared with a plain
	 * list.
	 */
	private static List<Long> ids(List<?> people) {
		List<Long> ids = new ArrayList<>();
		for (Object p : people)
			ids.add(((Person) p).getId());
		return ids;
	}

	@Test
	public void addGeneratesTheKey() {
		Dict dict = new Dict();
		dict.setDictName("dictName");
		// Dict gets no id here; the add result carries the generated key and also writes it back
		// into the object, which the next two asserts rely on.
		AddResult ar = dao.add(dict, DaoFeature.PkCheck, DaoFeature.UniqueCheck);
		assertEquals(1, ar.getCode());
		assertEquals(ar.getPk(), dict.getId());
		assertTrue(dao.pkExist(dict.getId(), Dict.class));
		// A plain Object has no table mapping, and add answers with code -1.
		assertEquals(-1, dao.add(new Object()).getCode());
	}

	@Test
	public void addChecksKeys() {
		// The codes asserted here: -3 when PkCheck finds id 1 already present, -4 when UniqueCheck
		// finds the name p2 taken, -1 for a null id on a table without an automatic key, and -5
		// for a null name, which Person marks as required.
		assertEquals(-3, dao.add(new Person(1L, "new", 1), DaoFeature.PkCheck).getCode());
		assertEquals(-4, dao.add(new Person(9L, "p2", 1), DaoFeature.UniqueCheck).getCode());
		assertEquals(-1, dao.add(new Person(null, "x", 1)).getCode());
		assertEquals(-5, dao.add(new Person(9L, null, 1)).getCode());
		assertTrue(dao.dataExist("name", "p3", Person.class));
		// Every listed column has to match in the same row: p3 has age 23, so name p3 with age 99
		// finds nothing.
		assertFalse(dao.dataExist(new String[] { "name", "age" }, new Object[] { "p3", 99 }, Person.class));
		// dataExistExcept leaves out the row with the given key: p3 is row 3, so excluding 3 finds
		// nothing, while excluding 4 still finds p3.
		assertFalse(dao.dataExistExcept(new String[] { "name" }, new Object[] { "p3" }, Person.class, 3L));
		assertTrue(dao.dataExistExcept(new String[] { "name" }, new Object[] { "p3" }, Person.class, 4L));
	}

	@Test
	public void modAndDelete() {
		// A null name is left out of the update: row 1 keeps the name p1 while its age becomes 50,
		// and mod returns the count 1.
		Person p = new Person(1L, null, 50);
		assertEquals(Long.valueOf(1), dao.mod(p));
		Person got = (Person) dao.qry(new QueryCriteria().addWhereItem(new WhereItem("id", QueryType.eq, 1L)), Person.class).get(0);
		assertEquals("p1", got.getName());
		assertEquals(Integer.valueOf(50), got.getAge());
		// Renaming row 1 to p2, a name row 2 holds, gives -4 even without DaoFeature.UniqueCheck
		// being passed; keeping its own name p1 under UniqueCheck succeeds.
		assertEquals(Long.valueOf(-4), dao.mod(new Person(1L, "p2", 1)));
		assertEquals(Long.valueOf(1), dao.mod(new Person(1L, "p1", null), DaoFeature.UniqueCheck));
		// delByPk accepts either an object carrying the key or a key with its class; an object
		// with no id gives -3.
		assertEquals(Long.valueOf(1), dao.delByPk(new Person(1L, null, null)));
		assertEquals(Long.valueOf(1), dao.delByPk(2L, Person.class));
		assertEquals(Long.valueOf(-3), dao.delByPk(new Person()));
		assertFalse(dao.pkExist(1L, Person.class));
	}

	@Test
	public void queryWithEveryWhereTypeAndOrder() {
		QueryCriteria qc = new QueryCriteria();
		qc.addWhereItem(new WhereItem("age", QueryType.gt, 21)).addWhereItem(new WhereItem("age", QueryType.lt, 25))
				.addWhereItem(new WhereItem("name", QueryType.ne, "p3")).addWhereItem(new WhereItem("name", QueryType.like, "p"))
				.addWhereItem(new WhereItem("id", QueryType.in, "2,4,5")).addWhereItem(new WhereItem("nosuch", QueryType.eq, 1))
				.addWhereItem(new WhereItem("age", QueryType.eq, null));
		OrderItem byAge = new OrderItem();
		byAge.setOrderName("age");
		byAge.setOrderType(OrderType.DESC);
		qc.addOrderItem(byAge);
		assertEquals(Arrays.asList(4L, 2L), ids(dao.qry(qc, Person.class)));
		OrderItem byName = new OrderItem();
		byName.setOrderName("name");
		byName.setOrderType(OrderType.ASC);
		assertEquals(Arrays.asList(3L), ids(dao.qry(new QueryCriteria().addWhereItem(new WhereItem("name", QueryType.eq, "p3"))
				.addOrderItem(byAge).addOrderItem(byName), Person.class)));
		// A class with no table mapping makes qry return null rather than an empty list.
		assertNull(dao.qry(new QueryCriteria(), Object.class));
	}

	@Test
	public void queryPage() {
		OrderItem byId = new OrderItem();
		byId.setOrderName("id");
		byId.setOrderType(OrderType.ASC);
		// Page 2 of size 2: age above 21 matches ids 2 to 5, so the total is 4, and the second
		// page in id order holds 4 and 5.
		QueryCriteria qc = new QueryCriteria(2, 2).addWhereItem(new WhereItem("age", QueryType.gt, 21)).addOrderItem(byId);
		QueryResult<?> qr = dao.qryPage(qc, Person.class);
		assertEquals(4, qr.getTotal());
		assertEquals(2, qr.getPageNo());
		assertEquals(2, qr.getPageSize());
		assertEquals(Arrays.asList(4L, 5L), ids(qr.getData()));
	}

	@Test
	public void namedColumnReadsBack() {
		// The where item and the bean use the property name shelfCode, while the row is stored in
		// column shelf; both qry and qryPage have to map it back.
		dao.getJT().update("delete from t_book");
		assertEquals(1, dao.add(new Book(1L, "A1", BigDecimal.ONE)).getCode());
		assertEquals(1, dao.add(new Book(2L, "B2", BigDecimal.TEN)).getCode());
		QueryCriteria qc = new QueryCriteria().addWhereItem(new WhereItem("shelfCode", QueryType.eq, "B2"));
		assertEquals("B2", ((Book) dao.qry(qc, Book.class).get(0)).getShelfCode());
		QueryResult<?> qr = dao.qryPage(new QueryCriteria(1, 1).addWhereItem(new WhereItem("id", QueryType.gt, 1L)), Book.class);
		assertEquals(1, qr.getTotal());
		assertEquals("B2", ((Book) qr.getData().get(0)).getShelfCode());
	}

	@Test
	public void nullDecimalReadsAsNull() {
		dao.getJT().update("delete from t_book");
		// The price is left null on insert and has to come back null, not zero, while the id still
		// reads back as 3.
		assertEquals(1, dao.add(new Book(3L, "C3", null)).getCode());
		Book got = (Book) dao.qry(new QueryCriteria(), Book.class).get(0);
		assertNull(got.getPrice());
		assertEquals(Long.valueOf(3), got.getId());
	}

	/** A key property whose column is named otherwise (tag_id). */
	@DbTable(name = "t_tag", pk = "tagId")
	public static class Tag {
		/**
		 * The table's pk names this property, tagId; the expected SQL below puts it in the where
		 * clause as column tag_id and leaves it out of the set list.
		 */
		@DbField
		private Long tagId;
		@DbField
		private String label;

		public Long getTagId() {
			return tagId;
		}

		public void setTagId(Long tagId) {
			this.tagId = tagId;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

	@Test
	public void updateSkipsTheKeyByItsPropertyName() {
		Tag tag = new Tag();
		tag.setTagId(1L);
		tag.setLabel("x");
		assertEquals("update t_tag set label=? where tag_id = ?",
				SqlBuilder.buildUpdateSql(tag, DalUtil.getTableMapper(Tag.class), false).getSql().toString());
	}
}
