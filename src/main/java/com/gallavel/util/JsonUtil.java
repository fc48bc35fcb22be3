/*
 * Serialises and parses JSON through one shared, configured ObjectMapper, turning most failures
 * into null returns. toJSON and toJavaObject log the error message before returning null, while
 * toJSONObject returns null silently.
 */
package com.gallavel.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson帮助类：共用一个ObjectMapper，反序列化时忽略对象中没有的属性
 */
public class JsonUtil {
	/**
	 * Turning off FAIL_ON_UNKNOWN_PROPERTIES lets JSON carry fields the target class lacks without
	 * an exception.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 对象转JSON文本，失败返回null
	 */
	public static String toJSON(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			LogUtil.error(JsonUtil.class.getName(), e.getMessage());
			return null;
		}
	}

	/**
	 * JSON文本转JsonNode，不是JSON时返回null
	 */
	public static JsonNode toJSONObject(String json) {
		try {
			return mapper.readTree(json);
		} catch (JsonProcessingException e) {
			// No logging here, so a null result may mean invalid JSON.
			return null;
		}
	}

	public static <T> T jsonNodetoJava(JsonNode node, Class<T> clazz) {
		// convertValue throws IllegalArgumentException on a type mismatch, and it is not caught
		// here, unlike the other methods.
		return mapper.convertValue(node, clazz);
	}

	/**
	 * JSON文本转对象，失败返回null
	 */
	public static <T> T toJavaObject(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (JsonProcessingException e) {
			LogUtil.error(JsonUtil.class.getName(), e.getMessage());
			return null;
		}
	}
}
