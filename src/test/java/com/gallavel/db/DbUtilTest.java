/*
 * Checks DbUtil's name conversions between camel case and underscores, in both directions, and the
 * list helpers that carry rows through to beans. mapFieldConvert builds a new map and leaves its
 * source with all three entries. resultFieldConvert and converListToBean both leave their source
 * list empty once they are done.
 */
package com.gallavel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallavel.test.Dict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DbUtilTest {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void fieldConversions() {
		// Mode 1 turns camel case into underscored names, and mode 2 turns underscored names back
		// into camel case.
		assertEquals("hoc_user_id", DbUtil.fieldNameConvert("hocUserId", 1));
		assertEquals("hocUserId", DbUtil.fieldNameConvert("hoc_user_id", 2));
		Map row = new HashMap();
		row.put("dict_name", "a");
		row.put("ref_id", 5L);
		row.put("id", 1L);
		Map converted = DbUtil.mapFieldConvert(row);
		assertEquals("a", converted.get("dictName"));
		assertEquals(5L, converted.get("refId"));
		// The source map still has its three underscored keys, so the converted map is a separate
		// one.
		assertEquals(3, row.size());
		List src = new ArrayList();
		src.add(row);
		List<Map> list = DbUtil.resultFieldConvert(src);
		// Converting the list empties the list that was passed in; the values move into the
		// returned list.
		assertTrue(src.isEmpty());
		assertEquals(1L, list.get(0).get("id"));
		List<Dict> dicts = DbUtil.converListToBean(list, Dict.class);
		assertEquals("a", dicts.get(0).getDictName());
		assertEquals(Long.valueOf(5), dicts.get(0).getRefId());
		assertTrue(list.isEmpty());
	}
}
