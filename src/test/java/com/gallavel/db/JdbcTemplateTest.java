/*
 * Runs JdbcTemplate and the JdbcTemplateOld, JdbcTemplateTrans and JdbcTemplateTransOld variants
 * against the druid, leyi and leyi2 pools from the test config. It covers positional and named
 * parameters, the row maps (lower-case keys, NULL read as ""), counting and paging, the printed
 * SQL of the leyi pool, transactions that hold one connection, recovery after the server kills a
 * connection, binary and clob columns, and a dialect fixed for each template. Db.init recreates
 * the tables once for the class, and clean empties sys_dict before each test.
 */
package com.gallavel.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallavel.test.Dict;
import com.gallavel.util.LeyiCfg;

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

	/**
	 * Builds a map from alternating keys and values; it expects an even number of arguments with a
	 * String at each even position.
	 */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void queriesAndUpdatesOnBothPools() {
		// @Before runs only once for each test method, so the loop calls clean itself to give each
		// pool an empty sys_dict.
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
			// The :name placeholder has no value in the map, and update answers with -1 instead of
			// throwing.
			assertEquals(-1, jt.update("update sys_dict set dict_name=:name where id=:id", map("id", 1L)));
			assertTrue(jt.batchUpdate(ins, new Object[] { new Object[] { 5L, "e", "v", 1L }, new Object[] { 6L, "f", "v", 1L } }));
			// Row 5 gets ref_id 9 and row 6 is deleted, leaving rows 1 to 5 for the checks below;
			// getCount later finds 5.
			assertTrue(jt.batchUpdate(new String[] { "update sys_dict set ref_id=9 where id=5", "delete from sys_dict where id=6" }));

			// The label ID comes back under the key "id", and row 2's NULL ref_id reads as "".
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
			// With a fallback passed, this query over two columns gives back the -2 it was given.
			assertEquals(-2, jt.queryForInt("select id, ref_id from sys_dict where id=5", -2));
			assertEquals(5, jt.getCount("SELECT * FROM sys_dict"));
			assertEquals(2, jt.getCount("select id from sys_dict where dict_type=:t", map("t", "u")));
			// pageQuery here takes a starting row and a row count: skipping 1 of ids 1 to 5 and
			// taking 2 gives 2 and 3.
			List<Map<String, Object>> page = jt.pageQuery("select id from sys_dict order by id", new Object[0], 1, 2);
			assertEquals(Arrays.asList(2L, 3L), Arrays.asList(page.get(0).get("id"), page.get(1).get("id")));
			// pageQueryA takes a page number and a page size: page 3 of size 2 starts after 4
			// rows, so only id 5 is left.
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
		// Standard output is captured while the queries run and is always restored in the finally
		// block.
		System.setOut(new PrintStream(buf, true));
		try {
			new JdbcTemplate("leyi").query("select * from sys_dict where dict_name=? and id=? and ref_id is ?", new Object[] { "it's", 5L, null });
			new JdbcTemplate("druid").query("select * from sys_dict where id=?", new Object[] { 6L });
		} finally {
			System.setOut(out);
		}
		// The leyi pool prints the statement with its parameters filled in: the string is quoted
		// with its single quote doubled and null becomes NULL. The druid query prints nothing, so
		// exactly one line is expected.
		assertEquals("Query:select * from sys_dict where dict_name='it''s' and id=5 and ref_id is NULL", buf.toString().trim());
	}

	@Test
	public void transactionsShareOneConnection() throws SQLException {
		JdbcTemplate jt = new JdbcTemplate("druid");
		jt.beginTrans();
		Connection cn = jt.getConnection();
		jt.update("insert into sys_dict(id) values(?)", new Object[] { 11L });
		// Inside a transaction every call uses the same connection, and freeConnection keeps it,
		// even when called twice, until commit or rollback.
		assertSame(cn, jt.getConnection());
		jt.freeConnection();
		jt.freeConnection();
		jt.commitTrans();
		jt.beginTrans();
		jt.update("insert into sys_dict(id) values(?)", new Object[] { 12L });
		assertEquals(2, jt.getCount("select * from sys_dict"));
		// Rolling back removes row 12 and keeps the committed row 11; afterwards the connection is
		// back in auto-commit mode.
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
		// The second block fails on the duplicate key 15, so row 16 is rolled back with it; with
		// true as first argument, runJDBC returns without throwing, so the ids are 11, 14 and 15.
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
		// The table is created only if missing and then emptied, so a rerun still sees exactly two
		// rows; getCount has to keep the mixed-case name Bars_Case as written.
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
		// Three ways of copying rows into beans are each checked: row 1's NULL price must stay
		// null and row 2's price must keep its scale as 2.50.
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
		// leyi and leyi2 point at two different databases; rows written through leyi are visible
		// through druid, as the count of id 31 shows.
		assertEquals("gallavel_test", one.queryOneRowOneCol("select database() as db", null, "db"));
		assertEquals("gallavel_test2", two.queryOneRowOneCol("select database() as db", null, "db"));
		one.beginTrans();
		one.update("insert into sys_dict(id) values(?)", new Object[] { 31L });
		// An open transaction on leyi does not send leyi2's queries on the same thread to leyi's
		// database.
		assertEquals("gallavel_test2", two.queryOneRowOneCol("select database() as db", null, "db"));
		one.commitTrans();
		assertEquals(1, new JdbcTemplate("druid").getCount("select * from sys_dict where id=31"));
		assertTrue(one.getConnection().getAutoCommit());
		one.freeConnection();

		JdbcTemplateTrans trans = new JdbcTemplateTrans("leyi");
		trans.beginTrans();
		assertEquals("gallavel_test2", new JdbcTemplateTrans("leyi2").queryOneRowOneCol("select database() as db", null, "db"));
		trans.commitTrans();
		JdbcTemplateTransOld old = new JdbcTemplateTransOld("leyi");
		old.beginTrans();
		assertEquals("gallavel_test2", new JdbcTemplateTransOld("leyi2").queryOneRowOneCol("select database() as db", new Object[0], "db"));
		old.commitTrans();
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
			// setBinaryField inserts a row holding the stream and returns its generated id; the
			// 0xff byte checks that values above 127 survive the round trip.
			int id = jt.setBinaryField("t_file", "id", "content", new ByteArrayInputStream(data));
			assertTrue(id > 0);
			assertArrayEquals(data, jt.getBinaryField("select content from t_file where id=?", new Object[] { id }).readAllBytes());
			assertEquals(1, jt.setClob("t_file", "id", id, "note", "很长的文本"));
			assertEquals("很长的文本", jt.queryOneRowOneCol("select note from t_file where id=?", new Object[] { id }, "note"));
			// With no matching row, getBinaryField returns null.
			assertNull(jt.getBinaryField("select content from t_file where id=?", new Object[] { -1 }));
			// Only the leyi pool prints its SQL.
			assertEquals(pool.equals("leyi"), jt.isOutSql());
		}
	}

	@Test
	public void queryOneColGivesTheWholeColumn() throws SQLException {
		JdbcTemplate jt = new JdbcTemplate("druid");
		jt.update("insert into sys_dict(id,dict_name) values(1,'a'),(2,'b')");
		String sql = "select dict_name from sys_dict order by id";
		assertEquals(Arrays.asList("a", "b"), new JdbcTemplateOld("leyi").queryOneCol(sql, null, "dict_name"));
		assertEquals(Arrays.asList("a", "b"), new JdbcTemplateTrans("leyi").queryOneCol(sql, null, "dict_name"));
		assertEquals(Arrays.asList("a", "b"), new JdbcTemplateTransOld("druid").queryOneCol(sql, new Object[0], "dict_name"));
	}

	@Test
	public void numbersCountsAndFailures() throws SQLException {
		JdbcTemplate jt = new JdbcTemplate("druid");
		jt.update("insert into sys_dict(id,dict_name) values(1,'a'),(2,'b')");
		JdbcTemplateOld old = new JdbcTemplateOld("leyi");
		JdbcTemplateTrans trans = new JdbcTemplateTrans("leyi");
		// a decimal sum, and NULL from an empty maximum
		assertEquals(3, jt.queryForInt("select sum(id) from sys_dict"));
		assertEquals(3, old.queryForInt("select sum(id) from sys_dict"));
		assertEquals(3, trans.queryForInt("select sum(id) from sys_dict"));
		assertEquals(7, jt.queryForInt("select max(id) from sys_dict where id<0", 7));
		assertEquals(7, old.queryForInt("select max(id) from sys_dict where id<0", 7));
		assertEquals(7, trans.queryForInt("select max(id) from sys_dict where id<0", 7));
		// a count cuts at the main query's from, past a subquery and a column named with from
		String sql = "select id as from_id, (select max(id) from sys_dict) m from sys_dict";
		assertEquals(2, jt.getCount(sql));
		assertEquals(2, old.getCount(sql));
		assertEquals(2, trans.getCount(sql));
		assertEquals(2, new JdbcTemplateTransOld("druid").getCount(sql));
		// a failed query is not an empty result
		assertNull(jt.query("select * from no_such_table"));
		assertNull(old.query("select * from no_such_table", null, Dict.class));
		assertNull(trans.query("select * from no_such_table", null));
		assertEquals(-1, jt.getCount("select * from no_such_table"));
		assertEquals(-1, old.getCount("select * from no_such_table"));
		assertEquals(-1, trans.getCount("select * from no_such_table"));
	}

	@Test
	public void eachTemplateKeepsItsOwnDialect() throws SQLException {
		Map<String, Object> oracle = new HashMap<>(LeyiCfg.getDsCfg("druid"));
		oracle.put("sqlType", "oracle");
		LeyiCfg.getDsCfg().put("druidOracle", oracle);
		try {
			String page = "select 1 limit 0,1";
			JdbcTemplate jt = new JdbcTemplate("druid");
			JdbcTemplateOld old = new JdbcTemplateOld("druid");
			JdbcTemplateTrans trans = new JdbcTemplateTrans("druid");
			JdbcTemplateTransOld transOld = new JdbcTemplateTransOld("druid");
			new JdbcTemplate("druidOracle");
			new JdbcTemplateOld("druidOracle");
			new JdbcTemplateTrans("druidOracle");
			new JdbcTemplateTransOld("druidOracle");
			assertEquals(page, jt.getPageSQL("select 1", 0, 1));
			assertEquals(page, old.getPageSQL("select 1", 0, 1));
			assertEquals(page, trans.getPageSQL("select 1", 0, 1));
			assertEquals(page, transOld.getPageSQL("select 1", 0, 1));
		} finally {
			LeyiCfg.getDsCfg().remove("druidOracle");
		}
	}

	@Test
	public void aFailedCommitRollsBackAndGivesTheConnectionBack() throws SQLException {
		// A copy of the druid settings under a new name gives a separate pool that this test can
		// break and then release in the finally block. The leyi template issues the kill from
		// another connection.
		LeyiCfg.getDsCfg().put("killed", new HashMap<>(LeyiCfg.getDsCfg("druid")));
		JdbcTemplate killer = new JdbcTemplate("leyi");
		try {
			JdbcTemplate jt = new JdbcTemplate("killed");
			jt.beginTrans();
			Connection cn = jt.getConnection();
			jt.freeConnection();
			jt.update("insert into sys_dict(id) values(51)");
			// connection_id() names the server connection that holds the open transaction; killing
			// it makes the commit fail.
			killer.update("kill " + jt.queryForInt("select connection_id()"));
			jt.commitTrans();
			// After the failed commit the dead connection is not handed out again: getConnection
			// gives a different one.
			assertNotSame(cn, jt.getConnection());
			jt.freeConnection();

			JdbcTemplateTrans trans = new JdbcTemplateTrans("killed");
			trans.beginTrans();
			cn = trans.getConnection();
			trans.freeConnection();
			trans.update("insert into sys_dict(id) values(52)");
			killer.update("kill " + trans.queryForInt("select connection_id()"));
			trans.commitTrans();
			assertNotSame(cn, trans.getConnection());
			trans.freeConnection();

			JdbcTemplateTransOld old = new JdbcTemplateTransOld("killed");
			// A one-element array lets the lambda pass the connection it used out to the assert
			// below.
			Connection[] in = new Connection[1];
			old.runJDBC(true, () -> {
				in[0] = old.getConnection();
				old.freeConnection();
				old.update("insert into sys_dict(id) values(53)");
				killer.update("kill " + ((Number) old.queryOneRowOneCol("select connection_id() as id", new Object[0], "id")).intValue());
			});
			assertNotSame(in[0], old.getConnection());
			old.freeConnection();
		} finally {
			new DBConnectionManager().getPool("killed").release();
			LeyiCfg.getDsCfg().remove("killed");
		}
	}

	@Test
	public void batchAndCallbackInsideTheOldTransactionTemplate() throws SQLException {
		JdbcTemplateTransOld old = new JdbcTemplateTransOld("druid");
		old.beginTrans();
		old.update("insert into sys_dict(id) values(41)");
		// Both forms of batchUpdate join the open transaction, so the rollback removes all three
		// rows and the count is 0.
		assertTrue(old.batchUpdate(new String[] { "insert into sys_dict(id) values(42)" }));
		assertTrue(old.batchUpdate("insert into sys_dict(id) values(?)", new Object[] { new Object[] { 43L } }));
		old.rollbackTrans();
		assertEquals(0, new JdbcTemplate("druid").getCount("select * from sys_dict"));
		// Outside a transaction the batch commits by itself, and the count becomes 1.
		assertTrue(old.batchUpdate(new String[] { "insert into sys_dict(id) values(44)" }));
		assertEquals(1, new JdbcTemplate("druid").getCount("select * from sys_dict"));
		try {
			// Without the flag, runJDBC passes the SQLException on to the caller, and its message
			// names the missing table.
			old.runJDBC(() -> old.update("insert into no_such_table values(1)"));
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("no_such_table"));
		}
	}

	@Test
	public void aDruidPoolThatCannotBeBuiltIsRefused() {
		// maxConnection is set to a value that is not a number, so building the pool fails, and
		// getPool throws IllegalStateException with the pool name in its message.
		Map<String, Object> bad = new HashMap<>(LeyiCfg.getDsCfg("druid"));
		bad.put("maxConnection", "many");
		LeyiCfg.getDsCfg().put("broken", bad);
		try {
			new DBConnectionManager().getPool("broken");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains("broken"));
		} finally {
			LeyiCfg.getDsCfg().remove("broken");
		}
	}
}
