package com.gallavel.db.schema;

import com.gallavel.db.JdbcTemplateTrans;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MySqlSchema implements ISchema {
	public String getPageSQL(String sql, int offset, int length) {
		return new StringBuffer().append(sql).append(" limit ").append(offset)
				.append(",").append(length).toString();
	}

	public int setBinaryField(Connection conn, String tableName,
			String keyField, String fieldName, InputStream in) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int i = -1;
		try {
			// reads the stream only; nothing is written to the table
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int iLength = 0;
			int iTotal = 0;
			while ((iLength = in.read(bytes)) != -1) {
				o.write(bytes, 0, iLength);
				iTotal += iLength;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			JdbcTemplateTrans.closeJDBCResource(rs);
			JdbcTemplateTrans.closeJDBCResource(ps);
		}
		return i;
	}

	public int setClob(Connection conn, String tableName, String keyField,
			Serializable keyValue, String fieldName, String blobValue) {
		return 0;
	}
}
