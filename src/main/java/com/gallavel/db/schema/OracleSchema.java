/*
 * Oracle helpers: paging with ROWNUM, and writing a string into a CLOB column. The string is
 * written by blanking the column, locking the row with select-for-update, streaming text through
 * the driver's CLOB writer, and committing, with the connection's auto-commit setting restored at
 * the end.
 */
package com.gallavel.db.schema;

import com.gallavel.db.JdbcTemplateTrans;

import java.io.InputStream;
import java.io.Serializable;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CLOB;

public class OracleSchema implements ISchema {
	public String getPageSQL(String sql, int offset, int length) {
		StringBuffer sbSql = new StringBuffer();
		int endRow = offset + length;
		// The first page needs only an outer ROWNUM bound: offset 0 and length 10 give ROWNUM <=
		// 10.
		if (offset == 0) {
			sbSql.append("select C.*, ROWNUM FROM (").append(sql)
					.append(") C where ROWNUM <= ").append(endRow);
		} else {
			// Later pages number the rows in a subquery first, because ROWNUM cannot be compared
			// against a lower bound directly; offset 20 and length 10 give NUMROW > 20 and NUMROW
			// <= 30.
			sbSql.append("select * from (select C.*, ROWNUM AS NUMROW FROM (")
					.append(sql).append(") C) where NUMROW > ").append(offset)
					.append(" and NUMROW <= ").append(endRow);
		}
		return sbSql.toString();
	}

	public int setBinaryField(Connection conn, String tableName,
			String keyField, String fieldName, InputStream in) {
		return 0;
	}

	@SuppressWarnings("unused")
	public int setClob(Connection conn, String tableName, String keyField,
			Serializable keyValue, String fieldName, String blobValue) {
		StringBuffer sql = new StringBuffer();
		Writer os = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean autoCommit = true;
		try {
			// The caller's setting is saved so the finally block can put it back.
			autoCommit = conn.getAutoCommit();
			// reset the clob to empty
			sql
					.append("update ")
					.append(tableName)
					.append(" set ")
					.append(fieldName)
					.append(" = empty_clob() where ")
					.append(keyField)
					.append("='")
					.append(String.valueOf(keyValue).replace("'", "''")).append("'");
			ps = conn.prepareStatement(sql.toString());
			// This update runs before auto-commit is turned off, so under auto-commit it is
			// committed on its own.
			ps.execute();
			JdbcTemplateTrans.closeJDBCResource(ps);
			// set clob
			sql = new StringBuffer();
			// Turning auto-commit off keeps the row lock from the for-update select until the
			// commit below.
			conn.setAutoCommit(false);
			 
			sql.append("select ").append(fieldName)
					.append(" from ").append(tableName).append(" where ")
					.append(keyField);
			// Integer and Long keys are written without quotes; any other key is quoted, with
			// single quotes doubled.
			if ((keyValue instanceof Integer) || (keyValue instanceof Long)) {
				sql.append("=").append(keyValue).append(" for update");
			} else {
				sql.append("='").append(String.valueOf(keyValue).replace("'", "''")).append("' for update");
			}
			ps = conn.prepareStatement(sql.toString());
			rs = ps.executeQuery();
			if (rs.next()) {
				// The cast needs the Oracle JDBC driver's CLOB type.
				CLOB clob = (CLOB) rs.getClob(fieldName);
				os = clob.getCharacterOutputStream();
				char[] c = blobValue.toCharArray();
				os.write(c, 0, c.length);
				os.flush();
				os.close();
			}
			// If no row matched, nothing is written, but the method still commits and returns 0.
			conn.commit();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// 失败时放弃本方法开始的事务，释放行锁
			try {
				if (autoCommit)
					conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			JdbcTemplateTrans.closeJDBCRes(new Object[] { rs, ps });
			try {
				conn.setAutoCommit(autoCommit);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only when an exception was caught.
		return -1;
	}
}
