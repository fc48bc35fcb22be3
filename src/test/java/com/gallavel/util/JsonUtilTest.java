/*
 * Round-trips JSON through JsonUtil: a map to text, text to a Stu bean, and a subtree of a parsed
 * JsonNode to a bean.
 */
package com.gallavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.gallavel.test.json.Stu;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonUtilTest {
	@Test
	public void toAndFromJson() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", "你好");
		map.put("test", 123);
		String json = JsonUtil.toJSON(map);
		// Non-ASCII text is written unescaped, and keys keep the LinkedHashMap's order.
		assertEquals("{\"name\":\"你好\",\"test\":123}", json);
		// unknown keys are ignored
		assertEquals("你好", JsonUtil.toJavaObject(json, Stu.class).getName());
		JsonNode node = JsonUtil.toJSONObject("{\"msgType\":2,\"data\":{\"id\":7,\"name\":\"a\",\"x\":1}}");
		assertEquals(2, node.get("msgType").asInt());
		Stu stu = JsonUtil.jsonNodetoJava(node.get("data"), Stu.class);
		assertEquals(Long.valueOf(7), stu.getId());
		// Malformed input gives null instead of throwing.
		assertNull(JsonUtil.toJSONObject("not json{"));
		assertNull(JsonUtil.toJavaObject("[1", Stu.class));
	}
}
