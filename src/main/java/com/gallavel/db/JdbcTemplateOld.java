/*
 * Wraps one connection pool with JDBC helpers for updates, inserts, batches, row-map queries,
 * paging, counts and binary or CLOB writes. Parameters come either as an Object[] bound by
 * position or as a Map, whose ":name" placeholders doNamedPara rewrites to "?" before the same
 * array-based worker runs. Writes run in their own transaction with auto-commit off, committing on
 * success and rolling back on SQLException, while reads leave auto-commit as the pool hands it
 * out. The workers print SQLExceptions and report them through return values such as -1, false,
 * null or an empty list. The sqlType dialect, read from configuration, chooses the paging and
 * binary SQL through SchemaFactory.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcTemplateOld {
	/**
	 * When true, doPara and the parameterized batchUpdate print each statement to standard output;
	 * the constructor sets it only when the pool's "showSql" attribute is exactly "1".
	 */
	private boolean outSql = false;
	/**
	 * Dialect name given to SchemaFactory for paging SQL and binary or CLOB writes; the
	 * constructor replaces this default with the pool's "sqlType" attribute.
	 */
	private String sqlType = "oracle";
	private String poolName = "sqlserverATCRMS";
	/**
	 * Looked up once in the constructor through DBConnectionManager; every worker borrows its
	 * connection from it.
	 */
	private IConnectionPool pool = null;
	
	/**
	 * Reads the dialect and echo setting for poolName from LeyiCfg, then resolves the pool, so
	 * these settings stay fixed per instance unless the setters change them.
	 */
	public JdbcTemplateOld(String poolName){
		this.poolName = poolName;
		setSqlType(LeyiCfg.getDsCfgAtt(poolName,"sqlType"));
		outSql = LeyiCfg.getDsCfgAtt(poolName,"showSql").equals("1");
		pool = new DBConnectionManager().getPool(poolName);
	}
	
	/**
	 * The caller owns the returned connection and must hand it back through freeConnection, as
	 * setBinaryField and setClob do.
	 */
	public Connection getConnection(){
		return pool.getConnection();
	}
	
	public void freeConnection(Connection cn){
		pool.freeConnection(cn);
	}
	
	public int update(String sql){
		return arrayUpdate(sql, new Object[]{});
	}
	
	/**
	 * Dispatches on the runtime type: Object[] binds by position, Map binds by ":name"; anything
	 * else, including null, returns -1 without touching the database.
	 */
	public int update(String sql, Object args){
		if(args instanceof Object[]){
			return arrayUpdate(sql, (Object[])args);
		}else if(args instanceof Map){
			return namedUpdate(sql, (Map)args);
		}else{
			return -1;
		}
	}
	
	/**
	 * Returns the executeUpdate row count from a one-statement transaction; on SQLException it
	 * rolls back and returns -1, or -2 when the rollback itself fails.
	 */
	private int arrayUpdate(String sql, Object[] args){
		int iReturn = -1;
		Connection cn = null;
		PreparedStatement ps = null;
		try{			
			cn = pool.getConnection();
			// Auto-commit is off so that the commit or rollback below decides the outcome.
			cn.setAutoCommit(false);
			ps = cn.prepareStatement(sql);			
			doPara(ps, sql, args);			
			iReturn = ps.executeUpdate();			
			cn.commit();
		}catch(SQLException e){
			try {
				cn.rollback();
				iReturn = -1;
			} catch (SQLException e1) {
				iReturn = -2;
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
			closeJDBCResource(ps);
			// 还给连接池前恢复自动提交，下个借用者不会落在未结束的事务里
			try{ if(cn!=null)cn.setAutoCommit(true); }catch(SQLException e){ e.printStackTrace(); }
			pool.freeConnection(cn);
		}
		return iReturn;
	}
	
	/**
	 * A placeholder without a matching key makes doNamedPara throw, which is printed here and
	 * turned into -1.
	 */
	private int namedUpdate(String sql,Map paras){
		try {
			Map r = doNamedPara(sql,paras);
			return arrayUpdate(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Runs one prepared statement once per element of args, each element an Object[] of positional
	 * values, all in one transaction; returns true only after executeBatch and commit succeed.
	 * Unlike doPara, Date values reach setObject unconverted.
	 */
	public boolean batchUpdate(String sql, Object[] args){
		boolean bReturn = false;
		Connection cn = null;
		PreparedStatement ps = null;
		try{			
			cn = pool.getConnection();
			cn.setAutoCommit(false);
			ps = cn.prepareStatement(sql);			
			// In echo mode ps is replaced by a DebugStatement built on it, so parameters and batch
			// entries go through that object and its query text can be printed.
			if(isOutSql())ps = new DebugStatement(ps, sql);
			for(int i=0;i<args.length;i++){
				// For example, args {{1,"a"},{2,"b"}} binds 1 and "a", then 2 and "b", giving two
				// batch entries.
				Object[] arg = (Object[])args[i];
				for(int j=0;j<arg.length;j++){
					ps.setObject(j+1, arg[j]);
				}
				ps.addBatch();
				if(isOutSql())System.out.println("batchUpdate:"+((DebugStatement)ps).getQueryString());
			}
			ps.executeBatch();
			cn.commit();
			bReturn = true;			
		}catch(SQLException e){
			try {
				cn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
			closeJDBCResource(ps);
			// 还给连接池前恢复自动提交，下个借用者不会落在未结束的事务里
			try{ if(cn!=null)cn.setAutoCommit(true); }catch(SQLException e){ e.printStackTrace(); }
			pool.freeConnection(cn);
		}
		return bReturn;
	}
	
	/**
	 * Each string is sent literally as one entry of a plain Statement batch inside a single
	 * transaction; there is no parameter binding.
	 */
	public boolean batchUpdate(String[] sql){
		boolean bReturn = false;
		Connection cn = null;
		Statement st = null;
		try{			
			cn = pool.getConnection();
			cn.setAutoCommit(false);
			st = cn.createStatement();			
			for(int i=0;i<sql.length;i++){
				st.addBatch(sql[i]);
				if(isOutSql())System.out.println("batchUpdate:"+sql[i]);
			}
			st.executeBatch();
			cn.commit();
			bReturn = true;			
		}catch(SQLException e){
			try {
				cn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
			closeJDBCResource(st);
			// 还给连接池前恢复自动提交，下个借用者不会落在未结束的事务里
			try{ if(cn!=null)cn.setAutoCommit(true); }catch(SQLException e){ e.printStackTrace(); }
			pool.freeConnection(cn);
		}
		return bReturn;
	}
	
	/**
	 * Same dispatch as update: anything that is neither Object[] nor Map gives -1.
	 */
	public int insert(String sql, Object args){
		if(args instanceof Object[]){
			return arrayInsert(sql, (Object[])args);
		}else if(args instanceof Map){
			return namedInsert(sql, (Map)args);
		}else{
			return -1;
		}
	}
	
	/**
	 * Same transaction flow as arrayUpdate, with the statement prepared to request generated keys;
	 * it returns the row count, and -1 on any SQLException whether or not the rollback succeeds.
	 */
	private int arrayInsert(String sql, Object[] args){
		int iReturn = -1;
		Connection cn = null;
		PreparedStatement ps = null;
		try{			
			cn = pool.getConnection();
			cn.setAutoCommit(false);
			ps = cn.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);			
			doPara(ps, sql, args);			
			iReturn = ps.executeUpdate();			
			cn.commit();
		}catch(SQLException e){
			try {
				cn.rollback();
				iReturn = -1;
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}finally{
			closeJDBCResource(ps);
			// 还给连接池前恢复自动提交，下个借用者不会落在未结束的事务里
			try{ if(cn!=null)cn.setAutoCommit(true); }catch(SQLException e){ e.printStackTrace(); }
			pool.freeConnection(cn);
		}
		return iReturn;
	}	
	
	private int namedInsert(String sql,Map paras){
		try {
			Map r = doNamedPara(sql,paras);
			return arrayInsert(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public List query(String sql){
		return arrayQuery(sql, new Object[]{});
	}
	
	/**
	 * Null args become an empty array so a plain query still runs; an argument that is neither
	 * array nor Map yields an empty list, while a failed query yields null.
	 */
	public List query(String sql, Object args){
		if(args==null)args = new Object[] {};
		if(args instanceof Object[]){
			return arrayQuery(sql, (Object[])args);
		}else if(args instanceof Map){
			return namedQuery(sql, (Map)args);
		}else{
			return new ArrayList();
		}
	}
	
	/**
	 * Runs the query as query(sql, args) does and copies each row map, after
	 * DbUtil.mapFieldConvert, onto a new clazz instance through JdbcTemplate.beanUtils. A failed
	 * query gives null; if a bean cannot be created, null is added for that row, and if copying
	 * fails the bean is added as far as it was filled.
	 */
	public <T> List<T> query(String sql,Object args,Class clazz){
		List<Map> list = new ArrayList<>();
		if(args==null)args = new Object[] {};
		if(args instanceof Object[]){
			list = arrayQuery(sql, (Object[])args);
		}else if(args instanceof Map){
			list = namedQuery(sql, (Map)args);
		}
		if(list==null)return null;
		
		List<T> result = new ArrayList<>();
		for(Map item:list){
			Object bean = null;
			try {
				bean = clazz.newInstance();
				JdbcTemplate.beanUtils.copyProperties(bean, DbUtil.mapFieldConvert(item));
			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			result.add((T)bean);
		}
		
		return result;
	}
	
	/**
	 * The first row map, or null both for no rows and for a failed query.
	 */
	public Map queryOneRow(String sql,Object args){
		List list = query(sql,args);
		if(list!=null && list.size()>0)return (Map)list.get(0);
		return null;
	}
	
	/**
	 * colName must match the map key, which getListFromResultSet lower-cases except for date and
	 * timestamp columns.
	 */
	public Object queryOneRowOneCol(String sql, Object args, String colName){
		List list = query(sql,args);
		if(list!=null && list.size()>0){
			return ((Map)list.get(0)).get(colName);
		}else{
			return null;
		}
	}
	
	/**
	 * No rows or a failed query give iDefault.
	 */
	public int queryForInt(String sql, Object args, int iDefault){
		List list = query(sql,args);
		if(list!=null && list.size()>0){
			Map item = (Map)list.get(0);
			if(item.size()!=1)return iDefault;
			Object oInt = item.values().iterator().next();
			// The value is read as an int only when the first row has exactly one column. A Long
			// is narrowed, a String is parsed (SQL NULL, read as "", gives the default), and any
			// other number, such as a BigDecimal, is narrowed with intValue.
			return (oInt instanceof Long)?((Long)oInt).intValue():((oInt instanceof String)?(oInt.equals("")?iDefault:Integer.parseInt(oInt.toString())):((Number)oInt).intValue());
		}
		return iDefault;
	}
	
	/**
	 * Null args are turned into an empty array by query.
	 */
	public int queryForInt(String sql, int iDefault){
		return queryForInt(sql, null, iDefault);
	}
	
	public int queryForInt(String sql, Object args){
		return queryForInt(sql, args, -1);
	}
	
	public int queryForInt(String sql){
		return queryForInt(sql, -1);
	}

	/**
	 * A failed query leaves list null, so failure and an empty result both return an empty list.
	 */
	public List queryOneCol(String sql, Object args, String colName){
		List listR = new ArrayList();
		List list = query(sql,args);
		if(list!=null){
			// One value per row.
			for(Object row:list){
				listR.add(((Map)row).get(colName));
			}
		}
		return listR;
	}
	
	/**
	 * Rows are built by getListFromResultSet; no transaction is started for reads.
	 */
	private List arrayQuery(String sql, Object[] args){
		List list = new ArrayList();
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			cn = pool.getConnection();
			ps = cn.prepareStatement(sql);			
			doPara(ps, sql, args);			
			rs = ps.executeQuery();
			list = getListFromResultSet(rs);	
		}catch(SQLException e){
			e.printStackTrace();
			// 查询失败返回null，与没有记录的空列表区分
			list = null;
		}finally{
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			pool.freeConnection(cn);
		}
		return list;
	}
	
	private List namedQuery(String sql,Map paras){
		try {
			Map r = doNamedPara(sql,paras);
			return arrayQuery(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List queryKey(String sql, Object args) {
		if(args instanceof Object[]){
			return arrayQueryKey(sql, (Object[])args);
		}else if(args instanceof Map){
			return namedQueryKey(sql, (Map)args);
		}else{
			return new ArrayList();
		}
	}
	
	/**
	 * Collects only the first column of each row as getObject returns it; on SQLException the rows
	 * gathered so far are returned.
	 */
	private List arrayQueryKey(String sql, Object[] args){
		List list = new ArrayList();
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{			
			cn = pool.getConnection();
			ps = cn.prepareStatement(sql);			
			doPara(ps, sql, args);			
			rs = ps.executeQuery();
			while(rs.next()){
				list.add(rs.getObject(1));
			}
			return list;
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			pool.freeConnection(cn);
		}
		return list;
	}
	
	private List namedQueryKey(String sql,Map paras){
		try {
			Map r = doNamedPara(sql,paras);
			return arrayQueryKey(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList();
	}
	
	/**
	 * offset is a zero-based row offset; getPageSQL rewrites the SQL for offset and length, and
	 * query runs it, so a failed query gives null while an unsupported argument type gives an
	 * empty list.
	 */
	public List pageQuery(String sql, Object args, int offset, int length) {
		if(args instanceof Object[]){
			return arrayPageQuery(sql, (Object[])args,offset,length);
		}else if(args instanceof Map){
			return namedPageQuery(sql, (Map)args,offset,length);
		}else{
			return new ArrayList();
		}
	}
	
	private List arrayPageQuery(String sql, Object[] args,int offset,int length){
		return query(getPageSQL(sql,offset,length),args);
	}
	
	/**
	 * The named SQL is rewritten before paging, so getPageSQL receives "?" placeholders.
	 */
	private List namedPageQuery(String sql,Map paras,int offset,int length){
		try {
			Map r = doNamedPara(sql,paras);
			return arrayPageQuery(r.get("sql").toString(), (Object[])r.get("args"),offset,length);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList();
	}
	
	/**
	 * startPage counts from 1: page 3 with length 20 becomes offset 40.
	 */
	public List pageQueryA(String sql, Object args, int startPage, int length) {
		if(args instanceof Object[]){
			return arrayPageQueryA(sql, (Object[])args,startPage,length);
		}else if(args instanceof Map){
			return namedPageQueryA(sql, (Map)args,startPage,length);
		}else{
			return new ArrayList();
		}
	}
	
	private List arrayPageQueryA(String sql, Object[] args,int startPage,int length){
		return pageQuery(sql,args,(startPage-1)*length,length);
	}
	
	/**
	 * The parameter called offset here carries the page number and is passed on to arrayPageQueryA
	 * as such.
	 */
	private List namedPageQueryA(String sql,Map paras,int offset,int length){
		try {
			Map r = doNamedPara(sql,paras);
			return arrayPageQueryA(r.get("sql").toString(), (Object[])r.get("args"),offset,length);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList();
	}
	
	public int getCount(String sql) {
		return getCount(sql,new Object[]{});
	}
	
	/**
	 * An argument that is neither array nor Map gives 0, while a failed count gives -1.
	 */
	public int getCount(String sql, Object args){
		if(args instanceof Object[]){
			return arrayGetCount(sql, (Object[])args);
		}else if(args instanceof Map){
			return namedGetCount(sql, (Map)args);
		}else{
			return 0;
		}
	}
	
	private int arrayGetCount(String sql, Object[] args){
		int count = 0;
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			cn = pool.getConnection();
			String lowerSql = sql.toLowerCase();
			// The text between the first "select" and the main query's "from" (see
			// JdbcTemplate.fromIndex), found in a lower-cased copy, is replaced by count(*); the rest
			// keeps its case. For example, "SELECT id,name FROM T WHERE a=?" becomes
			// "SELECT count(*) FROM T WHERE a=?".
			sql = sql.substring(0, lowerSql.indexOf("select")+6)+" count(*) "+sql.substring(JdbcTemplate.fromIndex(lowerSql));
			ps = cn.prepareStatement(sql);			
			doPara(ps, sql, args);			
			rs = ps.executeQuery();
			// The first column of the single row is the count; no row leaves 0.
			if(rs.next()){
				count = rs.getInt(1);
			}
		}catch(SQLException e){
			e.printStackTrace();
			// 失败返回-1，不当作0条记录
			count = -1;
		}finally{
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			pool.freeConnection(cn);
		}
		return count;
	}
	
	private int namedGetCount(String sql,Map args){
		try {
			Map r = doNamedPara(sql,args);
			return arrayGetCount(r.get("sql").toString(), (Object[])r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Builds one HashMap per row, keyed by column label; labels and JDBC types are read from the
	 * metadata once, before the loop. On SQLException the rows built so far are returned.
	 */
	public List getListFromResultSet(ResultSet rs){
		List list = new ArrayList();
		try{
			ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();
			String[] columnNames = new String[columnCount];
			int[] columnTypes = new int[columnCount];
			for(int i=0;i<columnCount;i++){
				columnNames[i] = meta.getColumnLabel(i+1);
				columnTypes[i] = meta.getColumnType(i+1);
			}
			while(rs.next()){
				Map row = new HashMap();
				Object obj;
				for(int i=0;i<columnNames.length;i++){
					obj = rs.getObject(columnNames[i]);					
					// Date and timestamp values become java.util.Date copies with the same
					// milliseconds, SQL NULL stays null, and the label keeps its case, so
					// "CREATED" stays "CREATED".
					if(columnTypes[i]==Types.DATE || columnTypes[i]== Types.TIMESTAMP){
						obj = (obj!=null)?new Date(((Date)obj).getTime()):null;
						row.put(columnNames[i], obj);
					}else{
						// Other columns turn SQL NULL into "" under the lower-cased label, so a
						// NULL in "USER_NAME" is stored as "user_name" mapped to "".
						obj = (obj==null)?"":obj;						
						row.put(columnNames[i].toLowerCase(), obj);
					}
				}
				list.add(row);
			}
			return list;
		}catch(SQLException e){
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the first column of the first row as bytes and returns them as an in-memory stream, or
	 * null when there is no row or any exception occurs. The instance-wide echo flag is switched
	 * off for the read and switched back on afterwards only if it was on.
	 */
	public InputStream getBinaryField(String sql, Object[] args){
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		InputStream is = null;
		boolean b = this.outSql;
		if(b)setOutSql(false);
		try{
			cn = pool.getConnection();
			ps = cn.prepareStatement(sql);			
			doPara(ps, sql, args);			
			rs = ps.executeQuery();
			if(rs.next()){
				byte[] bytes = rs.getBytes(1);
				is = new ByteArrayInputStream(bytes);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeJDBCResource(rs);
			closeJDBCResource(ps);
			pool.freeConnection(cn);
		}
		if(b)setOutSql(true);
		return is;
	}
	
	/**
	 * Borrows a connection, lets the dialect schema write the stream, then frees the connection;
	 * the result is whatever the schema's setBinaryField returns.
	 */
	public int setBinaryField(String table,String keyField,String blobField,InputStream is){
		Connection cn = getConnection();
		int i = SchemaFactory.createSchema(sqlType).setBinaryField(cn, table, keyField, blobField, is);
		freeConnection(cn);
		return i;
	}
	 
	/**
	 * Same borrow, delegate and free sequence, writing CLOB text to the row whose keyField equals
	 * keyValue.
	 */
	public int setClob(String table,String keyField,Serializable keyValue,String blobField,String clobValue){
		Connection cn = getConnection();
		int i = SchemaFactory.createSchema(sqlType).setClob(cn, table, keyField, keyValue, blobField, clobValue);
		freeConnection(cn);
		return i;
	}
 
	/**
	 * Binds args to positions 1 to n, turning each java.util.Date, subclasses included, into a
	 * Timestamp with the same milliseconds; null args binds nothing. The DebugStatement made in
	 * echo mode is local to this method, and callers go on to execute their own ps.
	 */
	private void doPara(PreparedStatement ps,String sql,Object[] args) throws SQLException{		
		if(isOutSql())ps = new DebugStatement(ps, sql);
		if(args != null){
			for(int i=0;i<args.length;i++){
				Object arg = args[i];
				if(arg instanceof Date){
					ps.setObject(i+1, new Timestamp(((Date)arg).getTime()));
				}else{
					ps.setObject(i+1, arg);
				}
			}
		}
		if(isOutSql())System.out.println("Query:"+((DebugStatement)ps).getQueryString());
	}
	
	// Turns ":name" placeholders into "?" and collects the values in placeholder order
	public Map doNamedPara(String sql,Map paras) throws SQLException{
		// Returns a map with "sql", the rewritten text, and "args", the values in placeholder
		// order; for example "a=:id and b=:name" with {id=5, name="x"} gives "a=? and b=?" and [5,
		// "x"].
		Map r=new HashMap();
		Map mapParas=new HashMap();
		String regex="(:(\\w+))";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(sql);
		int idx=1;
		// Every occurrence is numbered, so a name used twice fills two positions with the same
		// value.
		while(m.find()){
			mapParas.put(idx++, m.group(2));
		}
		r.put("sql", sql.replaceAll(regex, "?"));
		Object[] args=new Object[mapParas.size()];
		for(int i=0;i<args.length;i++){
			// A missing key throws SQLException naming the placeholder, while a key present with a
			// null value binds null.
			if(paras.containsKey(mapParas.get(i+1))){
				args[i]=paras.get(mapParas.get(i+1));
			}else{
				throw new SQLException("参数"+mapParas.get(i+1)+"不匹配");
			}
		}
		r.put("args", args);
		return r;
	}
	
	/**
	 * A fresh dialect object is created from SchemaFactory on each call.
	 */
	public String getPageSQL(String sql,int offset,int length) {
		return SchemaFactory.createSchema(sqlType).getPageSQL(sql,offset,length);
	}
	
	/**
	 * Null is ignored. The instanceof checks are independent, so a PreparedStatement passes both
	 * the Statement and PreparedStatement branches and close runs more than once, which JDBC
	 * treats as a no-op on an already closed object. Exceptions from close are dropped. A
	 * Connection passed here is closed outright rather than returned to the pool.
	 */
	public static void closeJDBCResource(Object objJdbc){
		if(objJdbc==null){
			return;
		}
		if (objJdbc instanceof Connection) {
			try{((Connection)objJdbc).close();}catch (SQLException e) {}
		}
		if (objJdbc instanceof Statement) {
			try{((Statement)objJdbc).close();}catch (SQLException e) {}
		}
		if (objJdbc instanceof PreparedStatement) {
			try{((PreparedStatement)objJdbc).close();}catch (SQLException e) {}
		}
		if (objJdbc instanceof CallableStatement) {
			try{((CallableStatement)objJdbc).close();}catch (SQLException e) {}
		}
		if (objJdbc instanceof ResultSet) {
			try{((ResultSet) objJdbc).close();}catch (SQLException e) {}
		}
	}
	
	/**
	 * The array itself must be non-null; null elements are skipped by closeJDBCResource.
	 */
	public static void closeJDBCRes(Object[] objJdbcs){
		for(int i=0;i<objJdbcs.length;i++){
			closeJDBCResource(objJdbcs[i]);
		}
	}
	
	public boolean isOutSql() {
		return outSql;
	}
	/**
	 * Changes echo output for all later calls on this instance, including the restore step in
	 * getBinaryField.
	 */
	public void setOutSql(boolean outSql) {
		this.outSql = outSql;
	}

	public String getSqlType() {
		return sqlType;
	}

	public void setSqlType(String sqlType) {
		// Each instance keeps its own paging and binary SQL dialect.
		this.sqlType = sqlType;
	}
	/**
	 * Loads and initialises configuration from an XML file, builds a template for a named pool,
	 * and maps every sys_dict row into Dict beans before printing the count.
	 */
	public static void main(String args[]){
		LeyiCfg cdatcCfg=new LeyiCfg("/Users/demo/Documents/Project/Leyi/LeyiUtil/WebContent/WEB-INF/LycatCfg.xml");
		cdatcCfg.init();
		JdbcTemplateOld jt=new JdbcTemplateOld("wycds");
		List<Dict> list = jt.query("select * from sys_dict",null,Dict.class);
		System.out.println(list.size());
    }
    
}
