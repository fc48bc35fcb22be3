package com.gallavel.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gallavel.test.Dict;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcTemplateTest {
	@BeforeClass
	public static void init() {
		Db.init();
	}

	@Before
	public void clean() {
		new JdbcTemplate("druid").update("delete from sys_dict");
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void queriesAndUpdatesOnBothPools() {
		for (String pool : Db.POOLS) {
			clean();
			JdbcTemplate jt = new JdbcTemplate(pool);
			String ins = "insert into sys_dict(id,dict_name,dict_type,ref_id) values(?,?,?,?)";
			assertEquals(1, jt.update(ins, new Object[] { 1L, "a", "t", 7L }));
			assertEquals(1, jt.insert(ins, new Object[] { 2L, "b", "t", null }));
			assertEquals(1, jt.update("insert into sys_dict(id,dict_name,dict_type) values(:id,:name,:type)",
					map("id", 3L, "name", "c", "type", "u")));
			assertEquals(1, jt.insert("insert into sys_dict(id,dict_name,dict_type) values(:id,:name,:type)",
					map("id", 4L, "name", "d", "type", "u")));
			assertEquals(-1, jt.update("update sys_dict set dict_name=:name where id=:id", map("id", 1L)));
			assertTrue(jt.batchUpdate(ins, new Object[] { new Object[] { 5L, "e", "v", 1L }, new Object[] { 6L, "f", "v", 1L } }));
			assertTrue(jt.batchUpdate(new String[] { "update sys_dict set ref_id=9 where id=5", "delete from sys_dict where id=6" }));

			List<Map<String, Object>> rows = jt.query("select ID, dict_name, ref_id from sys_dict where dict_type=? order by id", new Object[] { "t" });
			assertEquals(2, rows.size());
			assertEquals(1L, rows.get(0).get("id"));
			assertEquals("", rows.get(1).get("ref_id"));
			List<Dict> dicts = jt.query("select * from sys_dict where id=:id", map("id", 1L), Dict.class);
			assertEquals("a", dicts.get(0).getDictName());
			assertEquals(Long.valueOf(7), dicts.get(0).getRefId());

			assertEquals("c", jt.queryOneRow("select * from sys_dict where id=?", new Object[] { 3L }).get("dict_name"));
			assertNull(jt.queryOneRow("select * from sys_dict where id=?", new Object[] { 99L }));
			assertEquals("d", jt.queryOneRowOneCol("select dict_name from sys_dict where id=?", new Object[] { 4L }, "dict_name"));
			assertEquals(Arrays.asList("c", "d"), jt.queryOneCol("select dict_name from sys_dict where dict_type='u' order by id", null, "dict_name"));
			assertEquals(Arrays.asList(3L, 4L), jt.queryKey("select id from sys_dict where dict_type=:t order by id", map("t", "u")));
			assertEquals(9, jt.queryForInt("select ref_id from sys_dict where id=?", new Object[] { 5L }));
			assertEquals(-2, jt.queryForInt("select id, ref_id from sys_dict where id=5", -2));
			assertEquals(5, jt.getCount("SELECT * FROM sys_dict"));
			assertEquals(2, jt.getCount("select id from sys_dict where dict_type=:t", map("t", "u")));
			List<Map<String, Object>> page = jt.pageQuery("select id from sys_dict order by id", new Object[0], 1, 2);
			assertEquals(Arrays.asList(2L, 3L), Arrays.asList(page.get(0).get("id"), page.get(1).get("id")));
			page = jt.pageQueryA("select id from sys_dict order by id", map(), 3, 2);
			assertEquals(1, page.size());
			assertEquals(5L, page.get(0).get("id"));
		}
	}

	@Test
	public void dateLabelsKeepTheirCase() {
		JdbcTemplate jt = new JdbcTemplate("druid");
		Map<?, ?> row = jt.queryOneRow("select now() as NowTime, 'x' as UpperName, null as Nothing", null);
		assertTrue(row.get("NowTime") instanceof Date);
		assertEquals("x", row.get("uppername"));
		assertEquals("", row.get("nothing"));
	}

	@Test
	public void showSqlPrintsTheBoundStatement() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			new JdbcTemplate("leyi").query("select * from sys_dict where dict_name=? and id=? and ref_id is ?", new Object[] { "it's", 5L, null });
			new JdbcTemplate("druid").query("select * from sys_dict where id=?", new Object[] { 6L });
		} finally {
			System.setOut(out);
		}
		assertEquals("Query:select * from sys_dict where dict_name='it''s' and id=5 and ref_id is NULL", buf.toString().trim());
	}

	@Test
	public void transactionsShareOneConnection() throws SQLException {
		JdbcTemplate jt = new JdbcTemplate("druid");
		jt.beginTrans();
		Connection cn = jt.getConnection();
		jt.update("insert into sys_dict(id) values(?)", new Object[] { 11L });
		assertSame(cn, jt.getConnection());
		jt.freeConnection();
		jt.freeConnection();
		jt.commitTrans();
		jt.beginTrans();
		jt.update("insert into sys_dict(id) values(?)", new Object[] { 12L });
		assertEquals(2, jt.getCount("select * from sys_dict"));
		jt.rollbackTrans();
		assertEquals(1, jt.getCount("select * from sys_dict"));
		assertTrue(jt.getConnection().getAutoCommit());
		jt.freeConnection();

		JdbcTemplateTrans jtt = new JdbcTemplateTrans("leyi");
		jtt.beginTrans();
		jtt.update("insert into sys_dict(id) values(?)", new Object[] { 13L });
		jtt.rollbackTrans();
		jtt.beginTrans();
		jtt.update("insert into sys_dict(id) values(?)", new Object[] { 14L });
		jtt.commitTrans();
		assertEquals(Arrays.asList(11L, 14L), jt.queryKey("select id from sys_dict order by id", new Object[0]));

		JdbcTemplateTransOld old = new JdbcTemplateTransOld("druid");
		old.runJDBC(true, () -> old.update("insert into sys_dict(id) values(15)"));
		old.runJDBC(true, () -> {
			old.update("insert into sys_dict(id) values(16)");
			old.update("insert into sys_dict(id) values(15)");
		});
		assertEquals(Arrays.asList(11L, 14L, 15L), jt.queryKey("select id from sys_dict order by id", new Object[0]));
	}

	@Test
	public void countKeepsTheTableNameCase() {
		JdbcTemplate jt = new JdbcTemplate("druid");
		jt.update("create table if not exists Bars_Case(id int)");
		jt.update("delete from Bars_Case");
		jt.update("insert into Bars_Case values(1),(2)");
		assertEquals(2, jt.getCount("select * from Bars_Case"));
		assertEquals(2, new JdbcTemplateOld("leyi").getCount("select * from Bars_Case"));
	}

	@Test
	public void nullDecimalReadsAsNullThroughEveryBeanCopy() {
		JdbcTemplate jt = new JdbcTemplate("druid");
		jt.update("delete from t_book");
		jt.update("insert into t_book(id,price) values(1,null),(2,2.50)");
		String sql = "select * from t_book order by id";
		List<List<Book>> reads = Arrays.asList(new JdbcTemplateTrans("leyi").query(sql, null, Book.class),
				new JdbcTemplateOld("leyi").query(sql, null, Book.class), DbUtil.converListToBean(jt.query(sql), Book.class));
		for (List<Book> books : reads) {
			assertEquals(2, books.size());
			assertNull(books.get(0).getPrice());
			assertEquals(new BigDecimal("2.50"), books.get(1).getPrice());
		}
	}

	@Test
	public void eachBuiltInPoolServesItsOwnDatabaseOnOneThread() throws SQLException {
		JdbcTemplate one = new JdbcTemplate("leyi");
		JdbcTemplate two = new JdbcTemplate("leyi2");
		assertEquals("gallavel_test", one.queryOneRowOneCol("select database() as db", null, "db"));
		assertEquals("gallavel_test2", two.queryOneRowOneCol("select database() as db", null, "db"));
		one.beginTrans();
		one.update("insert into sys_dict(id) values(?)", new Object[] { 31L });
		assertEquals("gallavel_test2", two.queryOneRowOneCol("select database() as db", null, "db"));
		one.commitTrans();
		assertEquals(1, new JdbcTemplate("druid").getCount("select * from sys_dict where id=31"));
		assertTrue(one.getConnection().getAutoCommit());
		one.freeConnection();
	}

	@Test
	public void oldTemplateBasicPath() {
		JdbcTemplateOld jt = new JdbcTemplateOld("leyi");
		assertEquals(1, jt.update("insert into sys_dict(id,dict_name) values(?,?)", new Object[] { 21L, "old" }));
		assertEquals("old", jt.queryOneRowOneCol("select dict_name from sys_dict where id=?", new Object[] { 21L }, "dict_name"));
		assertEquals("old", ((Dict) jt.query("select * from sys_dict", null, Dict.class).get(0)).getDictName());
	}

	@Test
	public void binaryAndClobFields() throws Exception {
		for (String pool : Db.POOLS) {
			JdbcTemplate jt = new JdbcTemplate(pool);
			byte[] data = { 0, 1, 2, (byte) 0xff, 'x' };
			int id = jt.setBinaryField("t_file", "id", "content", new ByteArrayInputStream(data));
			assertTrue(id > 0);
			assertArrayEquals(data, jt.getBinaryField("select content from t_file where id=?", new Object[] { id }).readAllBytes());
			assertEquals(1, jt.setClob("t_file", "id", id, "note", "很长的文本"));
			assertEquals("很长的文本", jt.queryOneRowOneCol("select note from t_file where id=?", new Object[] { id }, "note"));
			assertNull(jt.getBinaryField("select content from t_file where id=?", new Object[] { -1 }));
			assertEquals(pool.equals("leyi"), jt.isOutSql());
		}
	}
}
