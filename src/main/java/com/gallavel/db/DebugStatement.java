package com.gallavel.db;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 调试用PreparedStatement：所有调用转给被包装的语句，set*同时按序号记下参数值，
 * getQueryString给出把每个?换成参数值后的SQL（文本加单引号），供showSql="1"时打印
 */
public class DebugStatement implements PreparedStatement {
	private final PreparedStatement ps;
	private final String sql;
	private final Map<Integer, Object> values = new HashMap<Integer, Object>();

	public DebugStatement(PreparedStatement ps, String sql) {
		this.ps = ps;
		this.sql = sql;
	}

	/**
	 * @return 绑定参数值后的SQL
	 */
	public String getQueryString() {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c != '?') {
				sb.append(c);
				continue;
			}
			Object value = values.get(++index);
			if (value instanceof String || value instanceof java.util.Date) {
				sb.append('\'').append(value.toString().replace("'", "''")).append('\'');
			} else {
				sb.append(value == null ? "NULL" : value);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean execute() throws SQLException {
		return ps.execute();
	}

	@Override
	public void setBoolean(int arg0, boolean arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setBoolean(arg0, arg1);
	}

	@Override
	public void setByte(int arg0, byte arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setByte(arg0, arg1);
	}

	@Override
	public void setShort(int arg0, short arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setShort(arg0, arg1);
	}

	@Override
	public void setInt(int arg0, int arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setInt(arg0, arg1);
	}

	@Override
	public void setLong(int arg0, long arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setLong(arg0, arg1);
	}

	@Override
	public void setFloat(int arg0, float arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setFloat(arg0, arg1);
	}

	@Override
	public void setDouble(int arg0, double arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setDouble(arg0, arg1);
	}

	@Override
	public void setURL(int arg0, URL arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setURL(arg0, arg1);
	}

	@Override
	public void setArray(int arg0, Array arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setArray(arg0, arg1);
	}

	@Override
	public void setTime(int arg0, Time arg1, Calendar arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setTime(arg0, arg1, arg2);
	}

	@Override
	public void setTime(int arg0, Time arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setTime(arg0, arg1);
	}

	@Override
	public void setDate(int arg0, Date arg1, Calendar arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setDate(arg0, arg1, arg2);
	}

	@Override
	public void setDate(int arg0, Date arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setDate(arg0, arg1);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		return ps.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		return ps.executeUpdate();
	}

	@Override
	public void setNull(int arg0, int arg1) throws SQLException {
		values.put(arg0, null);
		ps.setNull(arg0, arg1);
	}

	@Override
	public void setNull(int arg0, int arg1, String arg2) throws SQLException {
		values.put(arg0, null);
		ps.setNull(arg0, arg1, arg2);
	}

	@Override
	public void setBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setBigDecimal(arg0, arg1);
	}

	@Override
	public void setString(int arg0, String arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setString(arg0, arg1);
	}

	@Override
	public void setBytes(int arg0, byte[] arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setBytes(arg0, arg1);
	}

	@Override
	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setTimestamp(arg0, arg1, arg2);
	}

	@Override
	public void setTimestamp(int arg0, Timestamp arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setTimestamp(arg0, arg1);
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setAsciiStream(arg0, arg1);
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setAsciiStream(arg0, arg1, arg2);
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setAsciiStream(arg0, arg1, arg2);
	}

	@Override
	public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setUnicodeStream(arg0, arg1, arg2);
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setBinaryStream(arg0, arg1);
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setBinaryStream(arg0, arg1, arg2);
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setBinaryStream(arg0, arg1, arg2);
	}

	@Override
	public void clearParameters() throws SQLException {
		ps.clearParameters();
	}

	@Override
	public void setObject(int arg0, Object arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setObject(arg0, arg1);
	}

	@Override
	public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException {
		values.put(arg0, arg1);
		ps.setObject(arg0, arg1, arg2, arg3);
	}

	@Override
	public void setObject(int arg0, Object arg1, int arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setObject(arg0, arg1, arg2);
	}

	@Override
	public void addBatch() throws SQLException {
		ps.addBatch();
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setCharacterStream(arg0, arg1, arg2);
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setCharacterStream(arg0, arg1);
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setCharacterStream(arg0, arg1, arg2);
	}

	@Override
	public void setRef(int arg0, Ref arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setRef(arg0, arg1);
	}

	@Override
	public void setBlob(int arg0, Blob arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setBlob(arg0, arg1);
	}

	@Override
	public void setBlob(int arg0, InputStream arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setBlob(arg0, arg1);
	}

	@Override
	public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setBlob(arg0, arg1, arg2);
	}

	@Override
	public void setClob(int arg0, Clob arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setClob(arg0, arg1);
	}

	@Override
	public void setClob(int arg0, Reader arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setClob(arg0, arg1, arg2);
	}

	@Override
	public void setClob(int arg0, Reader arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setClob(arg0, arg1);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		return ps.getMetaData();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return ps.getParameterMetaData();
	}

	@Override
	public void setRowId(int arg0, RowId arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setRowId(arg0, arg1);
	}

	@Override
	public void setNString(int arg0, String arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setNString(arg0, arg1);
	}

	@Override
	public void setNCharacterStream(int arg0, Reader arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setNCharacterStream(arg0, arg1);
	}

	@Override
	public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setNCharacterStream(arg0, arg1, arg2);
	}

	@Override
	public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		values.put(arg0, arg1);
		ps.setNClob(arg0, arg1, arg2);
	}

	@Override
	public void setNClob(int arg0, Reader arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setNClob(arg0, arg1);
	}

	@Override
	public void setNClob(int arg0, NClob arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setNClob(arg0, arg1);
	}

	@Override
	public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
		values.put(arg0, arg1);
		ps.setSQLXML(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0, int arg1) throws SQLException {
		return ps.execute(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0, int[] arg1) throws SQLException {
		return ps.execute(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0, String[] arg1) throws SQLException {
		return ps.execute(arg0, arg1);
	}

	@Override
	public boolean execute(String arg0) throws SQLException {
		return ps.execute(arg0);
	}

	@Override
	public void close() throws SQLException {
		ps.close();
	}

	@Override
	public void cancel() throws SQLException {
		ps.cancel();
	}

	@Override
	public ResultSet executeQuery(String arg0) throws SQLException {
		return ps.executeQuery(arg0);
	}

	@Override
	public int executeUpdate(String arg0, int arg1) throws SQLException {
		return ps.executeUpdate(arg0, arg1);
	}

	@Override
	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		return ps.executeUpdate(arg0, arg1);
	}

	@Override
	public int executeUpdate(String arg0) throws SQLException {
		return ps.executeUpdate(arg0);
	}

	@Override
	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		return ps.executeUpdate(arg0, arg1);
	}

	@Override
	public void addBatch(String arg0) throws SQLException {
		ps.addBatch(arg0);
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return ps.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int arg0) throws SQLException {
		ps.setMaxFieldSize(arg0);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return ps.getMaxRows();
	}

	@Override
	public void setMaxRows(int arg0) throws SQLException {
		ps.setMaxRows(arg0);
	}

	@Override
	public void setEscapeProcessing(boolean arg0) throws SQLException {
		ps.setEscapeProcessing(arg0);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return ps.getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int arg0) throws SQLException {
		ps.setQueryTimeout(arg0);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return ps.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		ps.clearWarnings();
	}

	@Override
	public void setCursorName(String arg0) throws SQLException {
		ps.setCursorName(arg0);
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return ps.getResultSet();
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return ps.getUpdateCount();
	}

	@Override
	public boolean getMoreResults(int arg0) throws SQLException {
		return ps.getMoreResults(arg0);
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return ps.getMoreResults();
	}

	@Override
	public void setFetchDirection(int arg0) throws SQLException {
		ps.setFetchDirection(arg0);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ps.getFetchDirection();
	}

	@Override
	public void setFetchSize(int arg0) throws SQLException {
		ps.setFetchSize(arg0);
	}

	@Override
	public int getFetchSize() throws SQLException {
		return ps.getFetchSize();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		return ps.getResultSetConcurrency();
	}

	@Override
	public int getResultSetType() throws SQLException {
		return ps.getResultSetType();
	}

	@Override
	public void clearBatch() throws SQLException {
		ps.clearBatch();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		return ps.executeBatch();
	}

	@Override
	public Connection getConnection() throws SQLException {
		return ps.getConnection();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		return ps.getGeneratedKeys();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ps.getResultSetHoldability();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return ps.isClosed();
	}

	@Override
	public void setPoolable(boolean arg0) throws SQLException {
		ps.setPoolable(arg0);
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return ps.isPoolable();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		ps.closeOnCompletion();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		return ps.isCloseOnCompletion();
	}

	@Override
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return ps.unwrap(arg0);
	}

	@Override
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return ps.isWrapperFor(arg0);
	}
}
