/*
 * Loads the test config, then drops and recreates four tables through the druid pool, so each test
 * class that calls init starts from empty tables. POOLS names the two configured pools that the
 * tests loop over.
 */
package com.gallavel.db;

import com.gallavel.TestCfg;

/** The test database: the config's two pools, and the tables the tests use, made anew. */
public class Db {
	public static final String[] POOLS = { "druid", "leyi" };

	public static void init() {
		TestCfg.load("LycatCfg.xml");
		JdbcTemplate jt = new JdbcTemplate("druid");
		// Dropping first lets several test classes call init in one run without failing on tables
		// left behind.
		jt.update("drop table if exists sys_dict, t_person, t_file, t_book");
		jt.update("create table sys_dict(id bigint primary key, dict_name varchar(50), dict_type varchar(50), ref_id bigint)");
		jt.update("create table t_person(id bigint primary key, name varchar(50) unique, age int, birth_day datetime)");
		// t_file alone has an auto-increment key; the binary field tests rely on it to get a
		// generated id back.
		jt.update("create table t_file(id int auto_increment primary key, content blob, note text)");
		jt.update("create table t_book(id bigint primary key, shelf varchar(20), price decimal(10,2))");
	}
}
