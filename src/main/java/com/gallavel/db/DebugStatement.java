/*
 * Records the SQL text and every bound parameter beside a wrapped PreparedStatement so the
 * statement can be shown with its values filled in. Each set* method stores the value under its
 * parameter index and then hands the same call to the wrapped statement. Every execute, metadata,
 * batch and lifecycle call goes straight to the wrapped statement. getQueryString reads only the
 * stored SQL and the recorded values, so it never touches the database and can be called before or
 * after execution.
 */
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
	/**
	 * The real statement that does all database work; this class never runs SQL itself.
	 */
	private final PreparedStatement ps;
	/**
	 * SQL as given to the constructor; getQueryString rebuilds from this text, not from any SQL
	 * passed to the execute(String) overloads.
	 */
	private final String sql;
	/**
	 * Parameter values keyed by their 1-based JDBC index; a later set on the same index replaces
	 * the earlier value.
	 */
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
		// Placeholder counter: the n-th '?' met while scanning takes the value stored under index
		// n, matching JDBC's 1-based numbering.
		int index = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// The scan does not look at quotes, so any '?' character in the text, even one inside
			// a quoted literal, uses up the next index.
			if (c != '?') {
				sb.append(c);
				continue;
			}
			// A missing index yields null here and is printed as NULL, the same as a value bound
			// through setNull.
			Object value = values.get(++index);
			// Text and any java.util.Date subclass, which includes java.sql.Date, Time and
			// Timestamp, are quoted with inner quotes doubled. For example, "select * from t where
			// a=? and b=?" with 1="O'Neil" and 2=5 becomes "select * from t where a='O''Neil' and
			// b=5".
			if (value instanceof String || value instanceof java.util.Date) {
				sb.append('\'').append(value.toString().replace("'", "''")).append('\'');
			} else {
				// Numbers, booleans and any other objects are printed with their own toString and
				// no quotes.
				sb.append(value == null ? "NULL" : value);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean execute() throws SQLException {
		// Runs the wrapped statement with whatever parameters were bound through this wrapper;
		// recording has no effect on execution.
		return ps.execute();
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		// Each setter records the value before it delegates, so a value stays recorded even if the
		// wrapped setter throws.
		values.put(parameterIndex, x);
		ps.setBoolean(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setByte(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setShort(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setInt(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setLong(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setFloat(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setDouble(parameterIndex, x);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setURL(parameterIndex, x);
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		// The Array object itself is recorded, so getQueryString prints its toString rather than
		// its elements.
		values.put(parameterIndex, x);
		ps.setArray(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		// The Calendar only reaches the driver; the recorded Time prints quoted, as a
		// java.util.Date subclass, without the calendar applied.
		values.put(parameterIndex, x);
		ps.setTime(parameterIndex, x, cal);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setTime(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		values.put(parameterIndex, x);
		ps.setDate(parameterIndex, x, cal);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		// java.sql.Date extends java.util.Date, so this value is quoted in getQueryString.
		values.put(parameterIndex, x);
		ps.setDate(parameterIndex, x);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// Query execution is passed straight through; the ResultSet comes from the wrapped
		// statement unchanged.
		return ps.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		return ps.executeUpdate();
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// Null is stored explicitly, so this index prints NULL; the SQL type code is only passed
		// to the driver.
		values.put(parameterIndex, null);
		ps.setNull(parameterIndex, sqlType);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		values.put(parameterIndex, null);
		// The type name is passed to the driver only and does not change how the value is printed.
		ps.setNull(parameterIndex, sqlType, typeName);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setBigDecimal(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		// Strings are the main quoted case; a value such as it's is shown as 'it''s'.
		values.put(parameterIndex, x);
		ps.setString(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		// A byte array is recorded as the array object, so getQueryString prints its toString
		// rather than its contents.
		values.put(parameterIndex, x);
		ps.setBytes(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		values.put(parameterIndex, x);
		ps.setTimestamp(parameterIndex, x, cal);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setTimestamp(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		// Streams are recorded as the stream object, never read, so the debug text shows the
		// object's toString and the driver still gets the unread stream.
		values.put(parameterIndex, x);
		ps.setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setAsciiStream(parameterIndex, x, length);
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setUnicodeStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setBinaryStream(parameterIndex, x, length);
	}

	@Override
	public void clearParameters() throws SQLException {
		// Only the wrapped statement's parameters are cleared here; the recorded values map is not
		// touched by this call.
		ps.clearParameters();
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// Whatever object is bound is recorded as is; how it prints depends only on its runtime
		// type in getQueryString.
		values.put(parameterIndex, x);
		ps.setObject(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		values.put(parameterIndex, x);
		ps.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		values.put(parameterIndex, x);
		ps.setObject(parameterIndex, x, targetSqlType);
	}

	@Override
	public void addBatch() throws SQLException {
		// The map keeps only the latest value per index, so after several addBatch calls
		// getQueryString shows the parameters of the last row set.
		ps.addBatch();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
		// Readers, like streams, are recorded as objects and left unread so the driver consumes
		// them intact.
		values.put(parameterIndex, x);
		ps.setCharacterStream(parameterIndex, x, length);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setCharacterStream(parameterIndex, x);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setCharacterStream(parameterIndex, x, length);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setRef(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		// Blob values print through their toString; their content is not read for the debug text.
		values.put(parameterIndex, x);
		ps.setBlob(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setBlob(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setBlob(parameterIndex, x, length);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setClob(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Reader x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setClob(parameterIndex, x, length);
	}

	@Override
	public void setClob(int parameterIndex, Reader x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setClob(parameterIndex, x);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Metadata comes from the wrapped statement; the recorded values play no part.
		return ps.getMetaData();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return ps.getParameterMetaData();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setRowId(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setNString(parameterIndex, x);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setNCharacterStream(parameterIndex, x);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setNCharacterStream(parameterIndex, x, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader x, long length) throws SQLException {
		values.put(parameterIndex, x);
		ps.setNClob(parameterIndex, x, length);
	}

	@Override
	public void setNClob(int parameterIndex, Reader x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setNClob(parameterIndex, x);
	}

	@Override
	public void setNClob(int parameterIndex, NClob x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setNClob(parameterIndex, x);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
		values.put(parameterIndex, x);
		ps.setSQLXML(parameterIndex, x);
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		// These overloads run the SQL passed in, not the SQL held by this wrapper, and nothing is
		// recorded for them.
		return ps.execute(sql, autoGeneratedKeys);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return ps.execute(sql, columnIndexes);
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return ps.execute(sql, columnNames);
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		return ps.execute(sql);
	}

	@Override
	public void close() throws SQLException {
		// Closes the wrapped statement; the recorded SQL and values stay readable through
		// getQueryString afterwards.
		ps.close();
	}

	@Override
	public void cancel() throws SQLException {
		ps.cancel();
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		return ps.executeQuery(sql);
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return ps.executeUpdate(sql, autoGeneratedKeys);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return ps.executeUpdate(sql, columnIndexes);
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		return ps.executeUpdate(sql);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return ps.executeUpdate(sql, columnNames);
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		ps.addBatch(sql);
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return ps.getMaxFieldSize();
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		ps.setMaxFieldSize(max);
	}

	@Override
	public int getMaxRows() throws SQLException {
		return ps.getMaxRows();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		ps.setMaxRows(max);
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		ps.setEscapeProcessing(enable);
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return ps.getQueryTimeout();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		ps.setQueryTimeout(seconds);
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
	public void setCursorName(String name) throws SQLException {
		ps.setCursorName(name);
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
	public boolean getMoreResults(int current) throws SQLException {
		return ps.getMoreResults(current);
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return ps.getMoreResults();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		ps.setFetchDirection(direction);
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ps.getFetchDirection();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		ps.setFetchSize(rows);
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
		// The counts are the wrapped statement's own batch results.
		return ps.executeBatch();
	}

	@Override
	public Connection getConnection() throws SQLException {
		// The connection is taken from the wrapped statement, so it is the driver's connection
		// object.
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
	public void setPoolable(boolean poolable) throws SQLException {
		ps.setPoolable(poolable);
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
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwrapping is answered by the wrapped statement, so asking for DebugStatement itself is
		// not answered by this class.
		return ps.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Asks only the wrapped statement; this wrapper's own class is not checked first.
		return ps.isWrapperFor(iface);
	}
}
