/*
 * Returns one shared ISchema per database type name, creating it on first request.
 */
package com.gallavel.db.schema;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class SchemaFactory {
	private static Map schemaMap = new ConcurrentHashMap();

	public static ISchema createSchema(String sqlType) {
		ISchema is = (ISchema) schemaMap.get(sqlType);
		if (is == null) {
			// The match ignores case, but the cache key is the string exactly as given.
			if (sqlType.equalsIgnoreCase("oracle"))
				is = new OracleSchema();
			else if (sqlType.equalsIgnoreCase("mysql"))
				is = new MySqlSchema();
			// Unrecognised names yield null and are not cached.
			if (is != null)
				schemaMap.put(sqlType, is);
		}
		return is;
	}
}
