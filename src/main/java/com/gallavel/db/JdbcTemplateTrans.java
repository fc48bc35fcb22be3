/*
 * Runs SQL against one named connection pool and lets a thread share a single connection across
 * calls. Each operation takes the connection through getConnection, which reuses this thread's
 * holder for poolName and records a request on it. It hands the connection back through
 * freeConnection, which only releases a count while other requests remain, and otherwise restores
 * auto-commit and returns the connection to the pool. beginTrans holds one extra request with
 * auto-commit off, so every operation until commitTrans or rollbackTrans runs in that one
 * transaction. Parameters arrive as a positional Object[] or as a Map for ":name" placeholders,
 * and query rows come back as maps keyed by column label.
 */
package com.gallavel.db;

import com.gallavel.db.schema.SchemaFactory;
import com.gallavel.test.Dict;
import com.gallavel.util.LeyiCfg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class JdbcTemplateTrans {
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * When true, connection bookkeeping is printed and statements are wrapped in DebugStatement so
	 * each bound query can be printed.
	 */
	private boolean outSql = false;
	/**
	 * Each instance's own dialect, used by getPageSQL and the blob helpers.
	 */
	private String sqlType = "oracle";
	/**
	 * Key into the per-thread holder map and into the data-source configuration.
	 */
	private String poolName = "sqlserverATCRMS";
	private IConnectionPool pool = null;

	//使用ThreadLocal保存Connection变量
	private static ThreadLocal resources = new ThreadLocal();
	/**
	 * Reads the dialect and showSql from the configuration for this pool; only the value "1" turns
	 * SQL output on.
	 */
	public JdbcTemplateTrans(String poolName) {
		this.poolName = poolName;
		this.setSqlType(LeyiCfg.getDsCfgAtt(poolName,"sqlType"));
		this.outSql = LeyiCfg.getDsCfgAtt(poolName,"showSql").equals("1");
		pool = new DBConnectionManager().getPool(poolName);
	}

	/**
	 * The request taken here stays open until commitTrans or rollbackTrans frees it. While it is
	 * held, freeConnection in later operations only releases their own count, so they all join
	 * this transaction. Every call must be paired with one of those two methods on the same
	 * thread.
	 */
	public void beginTrans(){
		Connection cn = null;
        try {
			cn = this.getConnection();
			cn.setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Expects a prior beginTrans on this thread for poolName. If commit throws, the freeConnection
     * below is skipped and rollbackTrans rolls back and frees the connection instead.
     */
    public void commitTrans(){
		try {
			Map map = (Map)resources.get();
	        ConnectionHolder ch = (ConnectionHolder)map.get(poolName);
			ch.getConnection().commit();
			freeConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			// 提交失败时回滚，并归还beginTrans取得的连接
			rollbackTrans();
		}
    }

    /**
     * The connection is freed in finally, so the transaction's request is released even when the
     * rollback itself fails.
     */
    public void rollbackTrans(){
		try {
			Map map = (Map)resources.get();
	        ConnectionHolder ch = (ConnectionHolder)map.get(poolName);
			ch.getConnection().rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			freeConnection();
		}
    }

	/**
	 * Every call must be matched by exactly one freeConnection on the same thread, or the
	 * connection is never returned to the pool.
	 */
	public Connection getConnection(){

        ConnectionHolder ch = null;
        // The per-thread map is created only when absent, and a pool connection is fetched only
        // when it holds none under poolName; later calls for this thread and pool reuse that holder.
        Map map = (Map)resources.get();
        if (map == null) {
        	map = new ConcurrentHashMap();
            resources.set(map);
        }
        ch = (ConnectionHolder)map.get(poolName);
        if (ch == null) {
            Connection cn = pool.getConnection();
            ch = new ConnectionHolder();
            ch.setConnection(cn);
            map.put(poolName, ch);
            if(outSql)System.out.println("get cn new");
        }
        ch.requested();
        if(outSql)System.out.println("get cn old:"+ch.getRefCount());
        return ch.getConnection();
	}
	
	/**
	 * With nested requests open, for example beginTrans plus one update, the update's call only
	 * releases one count. Only the last release returns the connection.
	 */
	public void freeConnection(){
        Map map = (Map)resources.get();
        if (map != null && map.containsKey(poolName)) {
            ConnectionHolder ch = (ConnectionHolder)map.get(poolName);
            if(ch.getRefCount() > 1){
                ch.released();
                if(outSql)System.out.println("cn close count--");
            } else {
				try {
					// Turns auto-commit back on so that a connection left in transaction mode by
					// beginTrans goes back to the pool in its normal state.
					ch.getConnection().setAutoCommit(true);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				pool.freeConnection(ch.getConnection());
                 // Removing this pool's holder lets the next getConnection on this thread and pool
                 // start over with a fresh pool connection; other pools keep theirs.
                 map.remove(poolName);
                 // Drops the thread-local entry once no pool is held, so the thread keeps no empty
                 // map.
                 if (map.isEmpty())
                     resources.remove();
                 if(outSql)System.out.println("cn closed");
            }
        }  else {
            // Reached when there is nothing to free for this pool on this thread; apart from the
            // optional message, nothing happens.
            if(outSql)System.out.println("cn close error");
        }
	}
	

	/**
	 * 提供更新,修改,删除方法
	 */
	public int update(String sql) {
        return arrayUpdate(sql, new Object[]{});
	}
	
	/**
	 * Any args other than an Object[] or a Map, null included, returns -1 without running the SQL.
	 */
	public int update(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayUpdate(sql, (Object[])args);
		} else if (args instanceof Map) {
			return namedUpdate(sql, (Map)args);
		} else {
			return -1;
		}			
	}

	/**
	 * Returns the affected row count, or -1 on SQLException. The statement is closed before the
	 * connection request is released.
	 */
	private int arrayUpdate(String sql, Object[] args) {
		int iReturn = -1;
		Connection cn = null;
		PreparedStatement ps = null;
		try {
			cn = this.getConnection();
			ps = cn.prepareStatement(sql);
			
			doPara(ps, sql, args);
			iReturn = ps.executeUpdate();			
		} catch (SQLException e) {
			iReturn = -1;
			e.printStackTrace();
		} finally {
			closeJDBCResource(ps);
			this.freeConnection();
		}
		
		return iReturn;		
	}

	/**
	 * A placeholder name missing from paras makes doNamedPara throw, which gives -1.
	 */
	private int namedUpdate(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayUpdate(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Each element of args must itself be an Object[] holding one row's parameters. These are
	 * bound with setObject directly, so Dates are not converted to Timestamp as doPara does. The
	 * result is true only when executeBatch completes; the per-statement counts are discarded.
	 */
	public boolean batchUpdate(String sql, Object[] args) {
		boolean bReturn = false;
		Connection cn = null;
		PreparedStatement ps = null;
		try {
			cn = this.getConnection();
			ps = cn.prepareStatement(sql);
			// The cast on the print line below relies on this wrapping having happened under the
			// same outSql check.
			if(isOutSql()) ps = new DebugStatement(ps, sql);
			
			for (int i = 0; i < args.length; i++) {
				Object[] arg = (Object[])args[i];
				for (int j = 0; j < arg.length; j++) {
					ps.setObject(j+1,arg[j]);
				}
				ps.addBatch();
				if(isOutSql()) System.out.println("batchUpdate:"+ ((DebugStatement)ps).getQueryString());
			}		
			ps.executeBatch();
			bReturn = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeJDBCResource(ps);
			this.freeConnection();
		}
		return bReturn;
	}

	/**
	 * Runs literal SQL strings as one batch on a plain Statement; no parameters are bound.
	 */
	public boolean batchUpdate(String[] sql) {
		boolean bReturn = false;
		Connection cn = null;
		Statement st = null;
		try {
			cn = this.getConnection();
			st = cn.createStatement();
			
			for (int i = 0; i < sql.length; i++){
				st.addBatch(sql[i]);
				if(isOutSql())System.out.println("batchUpdate:"+ sql[i]); 
			}
			
			st.executeBatch();
			bReturn = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeJDBCResource(st);
			this.freeConnection();
		}
		return bReturn;
	}
	
	
	/**
	 * 提供插入方法
	 */
	public int insert(String sql, Object args) {
		// Same dispatch as update: any args other than an Object[] or a Map, null included, gives
		// -1.
		if (args instanceof Object[]) {
			return arrayInsert(sql, (Object[])args);
		} else if (args instanceof Map) {
			return namedInsert(sql, (Map)args);
		} else {
			return -1;
		}			
	}

	/**
	 * Returns the affected row count, or -1 on SQLException.
	 */
	private int arrayInsert(String sql, Object[] args) {
		int iReturn = -1;	
		Connection cn = null;
		PreparedStatement ps = null;
		
		try {
			cn = this.getConnection();
			ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			doPara(ps, sql, args);
			iReturn = ps.executeUpdate();		
		} catch (SQLException e) {
			iReturn = -1;
			e.printStackTrace();
		} finally {
			closeJDBCResource(ps);
			this.freeConnection();
		}
		
		return iReturn;
	}

	private int namedInsert(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayInsert(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 查询（整表）方法
	 */
	public List query(String sql) {
		return arrayQuery(sql, new Object[]{});
	}

	/**
	 * Unlike update and insert, null args is accepted here and runs the SQL with no parameters.
	 */
	public List query(String sql, Object args) {
		if(args==null)args = new Object[]{};
		if (args instanceof Object[]) {
			return arrayQuery(sql, (Object[])args);
		} else if (args instanceof Map) {
			return namedQuery(sql, (Map)args);
		} else {
			return new ArrayList();
		}
	}

	/**
	 * Each row map goes through DbUtil.mapFieldConvert and is then copied onto a new instance of
	 * clazz. Returns null when the underlying query failed. Args of any other type leave the list
	 * empty, so the result is an empty list.
	 */
	public <T> List<T> query(String sql, Object args,  Class clazz) {
		List<Map> list = new ArrayList<>();
		if(args==null)args = new Object[]{};
		if (args instanceof Object[]) {
			list =  arrayQuery(sql, (Object[])args);
		} else if (args instanceof Map) {
			list =  namedQuery(sql, (Map)args);
		}
		if (list == null) return null;

		List<T> result= new ArrayList<>();
		for(Map item:list){
			Object bean = null;
			try {
				bean = clazz.newInstance();
				JdbcTemplate.beanUtils.copyProperties(bean,DbUtil.mapFieldConvert(item));

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// When instantiation fails the element added is null; when copying fails it is a
			// partly filled bean.
			result.add((T)bean);
		}
		return result;
	}


	/**
	 * Returns null both when there are no rows and when the query failed.
	 */
	public Map queryOneRow(String sql, Object args) {
		List list = query(sql, args);
		if (list!=null && list.size()>0) {
			return (Map) list.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * For non-date columns colName must be lower case, because getListFromResultSet lower-cases
	 * those keys. Date and timestamp keys keep the label's case.
	 */
	public Object queryOneRowOneCol(String sql, Object args, String colName) {
		List list = query(sql, args);
		if (list!=null && list.size()>0) {
			return ((Map) list.get(0)).get(colName);
		} else {
			return null;
		}
	}	
	/**
	 * Uses the first row only, and only when it has exactly one column; otherwise it returns
	 * iDefault.
	 */
	public int queryForInt(String sql, Object args, int iDefault) {
		List list = query(sql, args);
		if (list!=null && list.size()>0) {
			Map item = ((Map) list.get(0));
			if (item.size()!=1) { return iDefault; }
			
			Object oInt = item.values().iterator().next();
			if (oInt instanceof Long) {
				// The cast narrows the value, so it wraps outside int range: 4294967297 becomes 1.
				return (int)((Long)oInt).longValue();
			} else if (oInt instanceof String) {
				// SQL NULL is read as "", which gives iDefault.
				return oInt.equals("") ? iDefault : Integer.parseInt(oInt.toString());
			} else {
				// Any other type is treated as a Number and truncated, so a BigDecimal 12.7 gives
				// 12.
				return ((Number)oInt).intValue();
			}
		} else {
			return iDefault;
		}
	}
	
	/**
	 * The null args becomes an empty parameter array inside query.
	 */
	public int queryForInt(String sql, int iDefault) {
		return queryForInt(sql, null, iDefault);
	}

	/**
	 * Defaults to -1, which cannot be told apart from a stored -1.
	 */
	public int queryForInt(String sql, Object args) {
		return queryForInt(sql, args, -1);
	}

	public int queryForInt(String sql) {
		return queryForInt(sql, -1);
	}

	/**
	 * Returns an empty list both for no rows and for a failed query. colName follows the same
	 * lower-case rule as queryOneRowOneCol.
	 */
	public List queryOneCol(String sql, Object args, String colName) {
		List listR = new ArrayList();
		List list = query(sql, args);
		if (list!=null) {
			// One value per row.
			for (Object row : list) {
				listR.add(((Map) row).get(colName));
			}
		}		
		return listR;
	}
	
	private List arrayQuery(String sql, Object[] args) {
		List list = new ArrayList();
		
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			cn = this.getConnection();			
			ps = cn.prepareStatement(sql);
			doPara(ps, sql, args);

			rs = ps.executeQuery();
			// Each row becomes a map keyed by column label.
			list = this.getListFromResultSet(rs);
			
		} catch (SQLException e) {
			e.printStackTrace();
			// 查询失败返回null，与没有记录的空列表区分
			list = null;
		} finally {
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			this.freeConnection();
		}
		
		return list;		
	}

	private List namedQuery(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayQuery(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the first column of each row as getObject gives it, with no null-to-"" replacement.
	 * Args other than an Object[] or a Map return an empty list.
	 */
	public List queryKey(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayQueryKey(sql, (Object[])args);
		} else if (args instanceof Map) {
			return namedQueryKey(sql, (Map)args);
		} else {
			return new ArrayList();
		}
	}
	
	/**
	 * On SQLException the list still holds any rows added before the failure.
	 */
	private List arrayQueryKey(String sql, Object[] args) {
		List list = new ArrayList();
		
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			cn = this.getConnection();			
			ps = cn.prepareStatement(sql);
			doPara(ps, sql, args);

			rs = ps.executeQuery();
			while (rs.next()) {				
				list.add(rs.getObject(1));
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			this.freeConnection();
		}
		
		return list;		
	}

	private List namedQueryKey(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayQueryKey(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}
	
	
	
	/**
	 * 提供分页查询
	 */
	public List pageQuery(String sql, Object args, int offset, int length) {
		// offset is a zero-based row offset that the dialect builds into the SQL; this is not
		// 1-based paging.
		if (args instanceof Object[]) {
			return arrayPageQuery(sql, (Object[])args, offset, length);
		} else if (args instanceof Map) {
			return namedPageQuery(sql, (Map)args, offset, length);
		} else {
			return new ArrayList();
		}
	}

	private List arrayPageQuery(String sql, Object[] args, int offset, int length) {
		// The paging wrapper is applied to SQL already in "?" form, which is why the named path
		// converts parameters first.
		return query(getPageSQL(sql, offset, length), args);
	}

	private List namedPageQuery(String sql, Map paras, int offset, int length) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayPageQuery(r.get("sql").toString(), (Object[])r.get("args"), offset, length);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}

	/**
	 * startPage is 1-based: page 3 with length 20 becomes offset (3-1)*20 = 40.
	 */
	public List pageQueryA(String sql, Object args, int startPage, int length) {
		if (args instanceof Object[]) {
			return arrayPageQueryA(sql, (Object[])args, startPage, length);
		} else if (args instanceof Map) {
			return namedPageQueryA(sql, (Map)args, startPage, length);
		} else {
			return new ArrayList();
		}
	}

	private List arrayPageQueryA(String sql, Object[] args, int startPage, int length) {
		return pageQuery(sql, args, (startPage-1)*length, length);
	}

	/**
	 * The value named offset here is a page number and is passed on as startPage.
	 */
	private List namedPageQueryA(String sql, Map paras, int offset, int length) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayPageQueryA(r.get("sql").toString(), (Object[])r.get("args"), offset, length);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}
	
	
	
	/**
	 * 提供分页计数
	 */
	public int getCount(String sql) {
		// Counts with no parameters.
		return getCount(sql, new Object[]{});
	}	
	/**
	 * Args of any other type return 0 without querying.
	 */
	public int getCount(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayGetCount(sql, (Object[])args);
		} else if (args instanceof Map) {
			return namedGetCount(sql, (Map)args);
		} else {
			return 0;
		}
	}
	
	/**
	 * Rewrites the select list to count(*). For example, "SELECT id, name FROM t WHERE x=?"
	 * becomes "SELECT count(*) FROM t WHERE x=?", while the WHERE clause and its parameters stay
	 * unchanged.
	 */
	private int arrayGetCount(String sql, Object[] args) {
		int count = 0;
		
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			cn = this.getConnection();	
			String lowerSql = sql.toLowerCase();
			// 以小写副本定位关键字（主查询的from，见JdbcTemplate.fromIndex），拼接时保留原SQL的大小写
			sql = sql.substring(0, lowerSql.indexOf("select")+6) + " count(*) " + sql.substring(JdbcTemplate.fromIndex(lowerSql));
			
			ps = cn.prepareStatement(sql);
			doPara(ps, sql, args);

			rs = ps.executeQuery();
			// A query that returns no row leaves the count at 0.
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// 失败返回-1，不当作0条记录
			count = -1;
		} finally {
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			this.freeConnection();
		}
		
		return count;		
	}

	/**
	 * Returns -1 when a placeholder name is missing from args.
	 */
	private int namedGetCount(String sql, Map args) {
		try {
			Map r = doNamedPara(sql, args);
			return arrayGetCount(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 将ResultSet转化成List<Map<String, Object>>
	 */
	public List getListFromResultSet(ResultSet rs) {
		// Each row becomes a new HashMap. If a SQLException occurs partway through, the rows read
		// so far are returned.
		List list = new ArrayList();
		
		try {
			ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();
			
			String[] columnNames = new String[columnCount];
			int[] columnTypes = new int[columnCount];
			
			for (int i=0;i<columnCount;i++) {
				// 获取列名（含别名）
				columnNames[i] = meta.getColumnLabel(i+1);
				// Column types are read once from the metadata and reused for every row to pick
				// the date branch below.
				columnTypes[i] = meta.getColumnType(i+1);
			}
	
			while(rs.next()) {
				Map row = new HashMap();
	
				for (int i=0;i<columnNames.length;i++) {
					// Values are read by label; under JDBC, a label that appears twice resolves to
					// the first matching column.
					Object obj = rs.getObject(columnNames[i]);
					// DATE and TIMESTAMP values are rebuilt as java.util.Date from their
					// milliseconds. Their key keeps the label's case, and SQL NULL stays null.
					if (columnTypes[i] == Types.DATE
							|| columnTypes[i] == Types.TIMESTAMP 
							){
						row.put(columnNames[i], obj!=null?new Date(((Date)obj).getTime()):null);
					} else {
						// All other columns turn SQL NULL into "" and lower-case the key, so the
						// label "UserName" becomes "username".
						obj = obj==null?"":obj;
						row.put(columnNames[i].toLowerCase(), obj);
					}
				}
				list.add(row);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return list;

	}

    
    /**
     * 获取blob
     */
    public java.io.InputStream getBinaryField(String sql, Object[] args) {
    	// Reads only the first column of the first row. It returns null when there is no row, and
    	// also when any exception is caught, for example a SQL NULL, because ByteArrayInputStream
    	// rejects a null array.
    	Connection cn = null;
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	
    	InputStream is = null;
    	// Suppresses query printing for this read and restores the previous setting afterwards;
    	// the flag belongs to the instance.
    	boolean b = this.outSql;
    	if(b){
    		this.setOutSql(false);
    	}

        try {
        	cn = this.getConnection();			
			
			ps = cn.prepareStatement(sql);
			this.doPara(ps, sql, args);
			
			rs = ps.executeQuery();			
			if (rs.next() ) {
	            byte[] bytes = rs.getBytes(1);
	            is = new ByteArrayInputStream(bytes);
		    }
        } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	closeJDBCResource(rs);
			closeJDBCResource(ps);
			this.freeConnection();		
		}
	    
	    if(b){
    		this.setOutSql(true);
    	}		
		return is;
    }

    /**
     * 保存blob
     */
	public int setBinaryField(String table, String keyField, String blobField, java.io.InputStream is) {
		// The dialect-specific schema writes using this thread's connection, so inside beginTrans
		// the write joins the open transaction.
		Connection cn = this.getConnection();			
		int i = SchemaFactory.createSchema(sqlType).setBinaryField(cn, table, keyField, blobField, is);
		this.freeConnection();
		return i;
	}
    
    /**
     * Same pattern as setBinaryField: the dialect schema writes the CLOB value for the row whose
     * keyField equals keyValue.
     */
    public int setClob(String table, String keyField, Serializable keyValue, String blobField, String clobValue) {
	    Connection cn = this.getConnection();			
	    int i = SchemaFactory.createSchema(sqlType).setClob(cn, table, keyField, keyValue, blobField, clobValue);
	    this.freeConnection();
	    return i;
    }
	

	/**
	 * Binds args to positions 1..n in order; a null args array binds nothing.
	 */
	private void doPara(PreparedStatement ps, String sql, Object[] args) throws SQLException {
		// With outSql set, binding goes through a DebugStatement wrapper so that its query string
		// can be printed afterwards.
		if(isOutSql())ps = new DebugStatement(ps, sql);
		if(args!=null){
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				// java.util.Date values, including its java.sql subclasses, are bound as Timestamp
				// with the same milliseconds, so the time of day is kept.
				if (arg instanceof Date) { 
					ps.setObject(i+1,new Timestamp(((Date)arg).getTime()));
				} else {
					ps.setObject(i+1,arg);					
				}
			}
		}
		if(isOutSql())System.out.println("Query:"+ ((DebugStatement)ps).getQueryString());
		
	}

	/**
	 * 处理命名参数
	 */
	public Map doNamedPara(String sql, Map paras) throws SQLException {
		// Returns a map holding "sql" in "?" form and "args" in placeholder order. For example,
		// "a=:id and b=:name" with {id=1, name="x"} gives "a=? and b=?" and [1, "x"].
		Map r = new HashMap();
		
		Map mapParas = new HashMap();
		// A colon followed by word characters is a placeholder and group 2 is its name; this also
		// matches inside quoted literals.
		String regex = "(:(\\w+))";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(sql);
		
		int idx=1;
		while (m.find()) {
			// Keys are 1-based occurrence positions, so a name used twice fills two slots with the
			// same value.
			mapParas.put(idx++, m.group(2));
		}
		
		r.put("sql", sql.replaceAll(regex, "?"));

		Object[] args = new Object[mapParas.size()];
		for (int i=0; i<args.length; i++) {
			// The test is containsKey, so a key mapped to null is allowed and binds SQL NULL; only
			// an absent name throws.
			if (!paras.containsKey(mapParas.get(i+1))) { throw new SQLException("参数"+mapParas.get(i+1)+"不匹配"); }
			args[i] = paras.get(mapParas.get(i+1));
		}

		r.put("args", args);
		
		return r;
	}	
	

	
	
	/**
	 * 将SQL变成分页sql语句, 建议只处理简单SQL
	 */
	public String getPageSQL(String sql, int offset, int length) {
		// The dialect comes from this instance's sqlType, so a later setSqlType changes the paging
		// syntax.
		return SchemaFactory.createSchema(sqlType).getPageSQL(sql, offset, length);
	}	
		
	/**
	 * jdbc 资源关闭
	 */
	public static void closeJDBCResource(Object objJdbc) {
		// Close errors are ignored. A PreparedStatement also matches the Statement test, so close
		// can run twice, which JDBC makes a no-op on a closed object.
		if(objJdbc==null) {return;}
		
		if(objJdbc instanceof Connection) {	try { ((Connection) objJdbc).close(); } catch (SQLException e) {} }
		if(objJdbc instanceof Statement) { try { ((Statement) objJdbc).close(); } catch (SQLException e) {} }
		if(objJdbc instanceof PreparedStatement) { try { ((PreparedStatement) objJdbc).close(); } catch (SQLException e) {} }
        if(objJdbc instanceof CallableStatement) { try { ((CallableStatement) objJdbc).close(); } catch (SQLException e) {} }
		if(objJdbc instanceof ResultSet) { try { ((ResultSet) objJdbc).close(); } catch (SQLException e) {} }
	}

    /**
     * Closes each element in array order; null elements are skipped.
     */
    public static void closeJDBCRes(Object[] objJdbcs) {
        for (int i=0; i<objJdbcs.length; i++) {
            closeJDBCResource(objJdbcs[i]);
        }
    }

		
	public boolean isOutSql() {
		return outSql;
	}

	/**
	 * Changes output for every later call on this instance, including ones inside an open
	 * transaction.
	 */
	public void setOutSql(boolean outSql) {
		this.outSql = outSql;
	}

    public String getSqlType() {
        return sqlType;
    }

    /**
     * Affects later paging, blob and CLOB calls; the constructor sets it from the pool
     * configuration.
     */
    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }
 	/**
 	 * Initialises the configuration before constructing the template, whose constructor reads the
 	 * pool attributes. It then maps sys_dict rows onto Dict beans and prints how many were read.
 	 */
 	public static void main(String[] args){
 		LeyiCfg cdatcCfg = new LeyiCfg("/home/example/project/WebContent/WEB-INF/LycatCfg.xml");
		cdatcCfg.init();

		JdbcTemplateTrans jt = new JdbcTemplateTrans("wycds");

		List<Dict> list = jt.query("select * from sys_dict",null,Dict.class);

		System.out.println(list.size());
	}
}
