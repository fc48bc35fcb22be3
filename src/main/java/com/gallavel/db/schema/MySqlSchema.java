package com.gallavel.db.schema;

import com.gallavel.db.JdbcTemplateTrans;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MySqlSchema implements ISchema {
	public String getPageSQL(String sql, int offset, int length) {
		// Appends limit offset,length; for example, offset 40 and length 20 give "... limit
		// 40,20".
		return new StringBuffer().append(sql).append(" limit ").append(offset)
				.append(",").append(length).toString();
	}

	public int setBinaryField(Connection conn, String tableName,
			String keyField, String fieldName, InputStream in) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int i = -1;
		try {
			// stores the bytes in a new row of the field and gives back that row's id
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole stream is read into memory in 1024-byte chunks before the insert.
			byte[] bytes = new byte[1024];
			int iLength = 0;
			while ((iLength = in.read(bytes)) != -1) {
				out.write(bytes, 0, iLength);
			}
			// Only tableName and fieldName shape the insert; the driver is asked to return the
			// generated key.
			ps = conn.prepareStatement(new StringBuilder("insert into ")
					.append(tableName).append("(").append(fieldName).append(
							")values(?)").toString(), Statement.RETURN_GENERATED_KEYS);
			ps.setBytes(1, out.toByteArray());
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			// i stays -1 if no key is returned or any exception is caught.
			if (rs.next())
				i = rs.getInt(1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The statement and result set are closed here; the connection belongs to the caller
			// and stays open.
			JdbcTemplateTrans.closeJDBCResource(rs);
			JdbcTemplateTrans.closeJDBCResource(ps);
		}
		return i;
	}

	public int setClob(Connection conn, String tableName, String keyField,
			Serializable keyValue, String fieldName, String blobValue) {
		PreparedStatement ps = null;
		try {
			// The key value is bound as a parameter, while table and column names are placed
			// directly into the text.
			ps = conn.prepareStatement("update " + tableName + " set " + fieldName + "=? where " + keyField + "=?");
			ps.setString(1, blobValue);
			ps.setObject(2, keyValue);
			// Returns the number of rows updated: 0 if no row has that key, and -1 on
			// SQLException.
			return ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		} finally {
			JdbcTemplateTrans.closeJDBCResource(ps);
		}
	}
}
