/*
 * SQL Server helpers. Only the binary insert does real work: it inserts the stream's bytes into
 * one column, then reads back the new row's identity value on the same connection.
 */
package com.gallavel.db.schema;

import com.gallavel.db.JdbcTemplateTrans;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SqlServerSchema implements ISchema {
	public String getPageSQL(String sql, int offset, int length) {
		return null;
	}

	public int setBinaryField(Connection conn, String tableName,
			String keyField, String fieldName, InputStream in) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int i = -1;
		try {
			// The whole stream is buffered in memory before the insert.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int iLength = 0;
			while ((iLength = in.read(bytes)) != -1) {
				out.write(bytes, 0, iLength);
			}
			ps = conn.prepareStatement(new StringBuilder("insert into ")
					.append(tableName).append("(").append(fieldName).append(
							")values(?)").toString());
			ps.setBytes(1, out.toByteArray());
			ps.executeUpdate();
			if (out != null) {
				out.close();
			}
			// The insert statement is closed before it is replaced by the identity query, so the
			// finally block closes only the second one.
			JdbcTemplateTrans.closeJDBCResource(ps);
			// @@IDENTITY gives the last identity value generated on this connection.
			ps = conn.prepareStatement("select @@IDENTITY");
			rs = ps.executeQuery();
			if (rs.next())
				i = rs.getInt(1);
			// Returns the identity value, or -1 if none was read or an exception was caught.
			return i;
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
