/*
 * Database-specific SQL helpers: wrapping a query for paging, inserting binary data, and writing
 * large text into a keyed row.
 */
package com.gallavel.db.schema;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;

public abstract interface ISchema {
	   
	   /**
	    * offset is the number of rows to skip and length is the number of rows to return.
	    */
	   public abstract String getPageSQL(String sql, int offset, int length);
	  
	   public abstract int setBinaryField(Connection conn, String tableName,
	   String keyField, String keyValue, InputStream in);
	  
	   public abstract int setClob(Connection conn, String tableName,
	   String keyField, Serializable keyValue, String fieldName,
	   String blobValue);
	}
