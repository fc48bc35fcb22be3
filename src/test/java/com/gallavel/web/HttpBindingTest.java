/*
 * Drives HttpUtil's binding inside the running test web app. qry_ parameters become criteria for
 * user/find, plain parameters fill a Person for user/bind, and comma-separated values fill a
 * Book's arrays. Before the server starts, people with ids 1 to 4, names 人1 to 人4 and ages 21 to
 * 24 are added through the druid datasource.
 */
package com.gallavel.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.gallavel.FakeRequest;
import com.gallavel.db.Book;
import com.gallavel.db.Db;
import com.gallavel.db.Person;
import com.gallavel.db.dao.BaseDao;
import com.gallavel.test.util.HttpUtilTest;
import com.gallavel.util.HttpUtil;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HttpUtil's request binding, as a service calls it with a real request. */
public class HttpBindingTest {
	static TestServer web;

	@BeforeClass
	public static void start() throws Exception {
		Db.init();
		BaseDao dao = new BaseDao("druid");
		for (int i = 1; i <= 4; i++)
			dao.add(new Person((long) i, "人" + i, 20 + i));
		web = new TestServer().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		web.server.stop();
	}

	/**
	 * Sends a GET to the path and returns the body as a string.
	 */
	private static String call(String path) throws Exception {
		return web.send(web.get(path)).body();
	}

	@Test
	public void queryCriteriaFromParameters() throws Exception {
		// Criteria take the form qry_<field>_<op>: age above 21, age below 23 and id equal to 2
		// leave only person 2, aged 22.
		assertEquals("[{\"id\":2,\"name\":\"人2\",\"age\":22,\"birthDay\":null}]",
				call("/service/user/find?qry_age_gt=21&qry_age_lt=23&qry_id_eq=2"));
		// The regex cuts each returned object down to its id, giving lists like [1,3,4].
		assertEquals("[1,3,4]", call("/service/user/find?qry_name_ne=" + URLEncoder.encode("人2", "UTF-8")).replaceAll("\\{\"id\":(\\d)[^}]*\\}", "$1"));
		// in takes a comma list and like matches part of a name; the unknown operator xx and
		// unknown field other are ignored rather than failing.
		assertEquals("[2,3]", call("/service/user/find?qry_id_in=2,3&qry_name_like=" + URLEncoder.encode("人", "UTF-8")
				+ "&qry_age_xx=1&qry_other_eq=1").replaceAll("\\{\"id\":(\\d)[^}]*\\}", "$1"));
	}

	@Test
	public void beanFromParameters() throws Exception {
		// birthDay is parsed from date-time text and written back as epoch milliseconds.
		assertEquals("{\"id\":7,\"name\":\"x\",\"age\":3,\"birthDay\":" + java.sql.Timestamp.valueOf("2020-01-02 03:04:05").getTime() + "}",
				call("/service/user/bind?id=7&name=x&age=3&birthDay=2020-01-02%2003:04:05"));
		// fields limits binding to the names listed, so id stays null although it was sent.
		assertEquals("{\"id\":null,\"name\":\"x\",\"age\":null,\"birthDay\":null}", call("/service/user/bind?id=7&name=x&fields=name"));
		// name is required
		assertEquals("null", call("/service/user/bind?id=7&age=3"));
		assertEquals("null", call("/service/user/bind?name=%20&fields=name"));
	}

	@Test
	public void typedArraysFromCommaSeparatedValues() {
		Book book = HttpUtil.getBean(FakeRequest.of(Map.of("tags", "a,b,c", "refs", "1,,2")), Book.class, true, null);
		assertArrayEquals(new String[] { "a", "b", "c" }, book.getTags());
		// The empty item between the two commas is skipped, leaving 1 and 2.
		assertArrayEquals(new Long[] { 1L, 2L }, book.getRefs());
		// the check program's binding, which puts "0" in each chosen field
		assertArrayEquals(new Long[] { 0L }, HttpUtilTest.getBean(null, Book.class, false, new String[] { "refs" }).getRefs());
	}
}
