package com.gallavel.db;

import com.gallavel.db.schema.SchemaFactory;
import com.gallavel.test.Dict;
import com.gallavel.util.LeyiCfg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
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

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.BigDecimalConverter;

/**
 * 用来对数据库进行操作
 * 
 */
public class JdbcTemplate {

	//是否显示SQL
	private boolean outSql = false;

	//数据库类型
	private String sqlType = "oracle";

	//数据链接池的名称
	private String poolName = "sqlserverATCRMS";
	
	private IConnectionPool pool = null;

	//放置JDBC资源的容器
	private static ThreadLocal resources = new ThreadLocal();

	// Copies rows onto beans. SQL NULL reaches a bean as "", which BeanUtils' BigDecimal converter
	// rejects for want of a default, so here a NULL decimal reads as null. JdbcTemplateTrans,
	// JdbcTemplateOld and DbUtil copy through it too.
	static BeanUtilsBean beanUtils = new BeanUtilsBean();
	static {
		beanUtils.getConvertUtils().register(new BigDecimalConverter(null), BigDecimal.class);
	}

	//构造的时候传递poolName
	public JdbcTemplate(String poolName) {
		this.poolName = poolName;
		
		//从配置中取得SQL类型
		setSqlType(LeyiCfg.getDsCfgAtt(poolName, "sqlType"));
		// Show SQL only when the configured "showSql" value is exactly "1".
		outSql = LeyiCfg.getDsCfgAtt(poolName, "showSql").equals("1");
		//取得链接池
		this.pool = new DBConnectionManager().getPool(poolName);
	}

	/**
	 * 开始事务，关闭自动提交
	 */
	public void beginTrans() {
		Connection cn = null;
		try {
			cn = getConnection();
			cn.setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the reference taken by beginTrans. When that was the last reference, autocommit is
	 * restored and the connection goes back to the pool.
	 */
	public void commitTrans() {
		try {
			Map map = (Map) resources.get();
			ConnectionHolder ch = (ConnectionHolder) map.get(poolName);
			ch.getConnection().commit();

			freeConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			// 提交失败时回滚，并归还beginTrans取得的连接
			rollbackTrans();
		}
	}

	public void rollbackTrans() {
		try {
			Map map = (Map) resources.get();
			ConnectionHolder ch = (ConnectionHolder) map.get(poolName);

			ch.getConnection().rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			freeConnection();
		}
	}

	/**
	 * The first call on a thread for a pool borrows a connection of that pool. Later calls on the
	 * same thread and pool reuse it and raise its reference count. Every call must be matched by
	 * one freeConnection.
	 */
	public Connection getConnection() {
		ConnectionHolder ch = null;

		Map map = (Map) resources.get();

		if (map == null) {
			map = new ConcurrentHashMap<>();
			resources.set(map);
		}
		ch = (ConnectionHolder) map.get(poolName);
		if (ch == null) {
			Connection cn = this.pool.getConnection();
			ch = new ConnectionHolder();
			ch.setConnection(cn);
			map.put(poolName, ch);
		}

		// Counted even on first creation, so the matching freeConnection brings the count back to
		// zero.
		ch.requested();

		return ch.getConnection();
	}

	public void freeConnection() {
		Map map = (Map) resources.get();

		if (map != null && map.containsKey(poolName)) {
			ConnectionHolder ch = (ConnectionHolder) map.get(poolName);
			// Only the last holder gives the connection back. Inner releases just lower the count,
			// which keeps an open transaction on the same connection.
			if (ch.getRefCount() > 1) {
				ch.released();
			} else {
				try {
					// Restored before returning to the pool, so the next borrower does not inherit
					// manual-commit mode from a transaction.
					ch.getConnection().setAutoCommit(true);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				this.pool.freeConnection(ch.getConnection());
				// Only this pool's holder is dropped, so the thread's next getConnection on it
				// borrows a fresh connection; other pools keep theirs.
				map.remove(poolName);
				if (map.isEmpty())
					resources.remove();
			}
		} else {
			if (outSql) {
				System.out.println("cn close error");
			}
		}
	}

	/**
	 * 通用更新
	 * 
	 * @param sql 需要运行的SQL语句
	 * @return 运行结果
	 */
	public int update(String sql) {
		return this.arrayUpdate(sql, new Object[] {});
	}

	/**
	 * Only Object[] (positional "?") and Map (named ":name") arguments are run. Any other type
	 * returns -1 without touching the database.
	 */
	public int update(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayUpdate(sql, (Object[]) args);
		} else if (args instanceof Map) {
			return namedUpdate(sql, (Map) args);
		}
		return -1;
	}

	/**
	 * 更新，支持多个参数
	 * 
	 * @param sql
	 * @param args
	 * @return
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
			this.closeJDBCResource(ps);
			this.freeConnection();
		}

		return iReturn;
	}

	/**
	 * 命名参数
	 * 
	 * @param sql
	 * @param paras
	 * @return
	 */
	private int namedUpdate(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayUpdate(r.get("sql").toString(), (Object[]) r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 批量更新数据（即一次更新多行）
	 * 
	 * @param sql
	 * @param args
	 * 
	 * @return
	 */
	public boolean batchUpdate(String sql, Object[] args) {
		boolean bReturn = false;
		Connection cn = null;
		PreparedStatement ps = null;
		try {
			cn = this.getConnection();
			ps = cn.prepareStatement(sql);
			//如果想显示SQL，调用DebugStatement
			if (isOutSql()) ps = new DebugStatement(ps, sql);
			// Each element of args must itself be an Object[] holding one row's parameters, bound
			// in order from index 1.
			for (int i = 0; i < args.length; i++) {
				Object[] arg = (Object[]) args[i];
				for (int j = 0; j < (arg).length; j++) {
					ps.setObject(j + 1, arg[j]);
				}
				ps.addBatch();
				// The cast is valid only because ps was wrapped just above whenever SQL output is
				// on.
				if (isOutSql()) System.out.println("batchUpdate:" + ((DebugStatement) ps).getQueryString());
			}
			ps.executeBatch();
			bReturn = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.closeJDBCResource(ps);
			this.freeConnection();
		}
		return bReturn;
	}

	/**
	 * 批量执行SQL语句
	 * 
	 * @param sql
	 * @return
	 */
	public boolean batchUpdate(String[] sql) {
		boolean bReturn = false;
		Connection cn = null;
		Statement st = null;
		try {
			cn = this.getConnection();
			st = cn.createStatement();
			for (int i = 0; i < sql.length; i++) {
				st.addBatch(sql[i]);
				if (isOutSql()) System.out.println("batchUpdate:" + sql[i]);
			}
			st.executeBatch();
			bReturn = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.closeJDBCResource(st);
			this.freeConnection();
		}
		return bReturn;
	}

	/**
	 * 添加数据
	 * 
	 * @param sql SQL语句
	 * @return 影响的行数，失败时为-1
	 */
	public int insert(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayInsert(sql, (Object[]) args);
		} else if (args instanceof Map) {
			return namedInsert(sql, (Map) args);
		}
		return -1;
	}

	private int arrayInsert(String sql, Object[] args) {
		int iReturn = -1;
		Connection cn = null;
		PreparedStatement ps = null;
		try {
			cn = this.getConnection();
			// Generated keys are requested, but only the affected row count is returned.
			ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			doPara(ps, sql, args);
			iReturn = ps.executeUpdate();
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			this.closeJDBCResource(ps);
			this.freeConnection();
		}
		return iReturn;
	}

	/**
	 * 命名参数
	 * 
	 * @param sql
	 * @param paras
	 * @return
	 */
	private int namedInsert(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayInsert(r.get("sql").toString(), (Object[]) r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	

	public List query(String sql) {
		return arrayQuery(sql, new Object[] {});
	}

	public List query(String sql, Object args) {
		// A null argument is treated as "no parameters" here, while the insert and update
		// overloads return -1 for null.
		if(args==null) args = new Object[]{};
		if (args instanceof Object[]) {
			return arrayQuery(sql, (Object[]) args);
		} else if (args instanceof Map) {
			return namedQuery(sql, (Map) args);
		}
		return new ArrayList();
	}

    /**
     * 通用查询，支持返回对象为javabean
     * @param sql
     * @param args
     * @param clazz 需要查询的对象
     * @return
     */
    public <T> List<T> query(String sql, Object args,Class clazz) {
        List<Map> list = new ArrayList();
        if(args==null) {
            args = new Object[]{};
        }
        if (args instanceof Object[]) {
            list = arrayQuery(sql, (Object[]) args);
        } else if (args instanceof Map) {
            list = namedQuery(sql, (Map) args);
        }
        if (list == null) return null;
        List<T> result = new ArrayList<T>() ;
        
        for (Map item : list) {
            Object bean =null;
            try {
                // If instantiation or copying fails, the stack trace is printed and the bean,
                // possibly null, is still added, so the result keeps one entry per row.
                bean = clazz.newInstance();
                // Row keys are converted by DbUtil.mapFieldConvert before being matched to bean
                // properties.
                beanUtils.copyProperties(bean, DbUtil.mapFieldConvert(item));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            
            result.add((T)bean);
        }
       return result;
    }
    

	/**
	 * 查询一行
	 * 
	 * @param sql
	 * @return
	 */
	public Map queryOneRow(String sql, Object args) {
		List list = query(sql, args);
		if (list != null && list.size() > 0) {
			return (Map) list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 查询一行一列
	 * 
	 * @param sql
	 * @return
	 */
	public Object queryOneRowOneCol(String sql, Object args, String colName) {
		List list = query(sql, args);
		if (list != null && list.size() > 0) {
			return ((Map) list.get(0)).get(colName);
		} else {
			return null;
		}
	}

	/**
	 * 查询一个数字
	 * 
	 * @param sql
	 * @return
	 */
	public int queryForInt(String sql, Object args, int iDefault) {
		List list = query(sql, args);
		if (list != null && list.size() > 0) {
			Map item = (Map) list.get(0);
			// Only a single-column row is read. With more columns the default comes back.
			if (item.size() != 1) {
				return iDefault;
			} else {
				Object oInt = item.values().iterator().next();
				//TODO 可能在数据库中会有超出int范围的值，这个地方以后要优化
				if (oInt instanceof Long) {
					// Long values are narrowed with intValue, so values beyond int range wrap
					// around.
					return ((Long) oInt).intValue();
				} else if (oInt instanceof String) {
					// SQL NULL is read as "", which gives the default.
					return oInt.equals("") ? iDefault : Integer.parseInt(oInt.toString());
				} else {
					// Any other number, such as a BigDecimal, is narrowed with intValue.
					return ((Number) oInt).intValue();
				}
			}
		} else {
			return iDefault;
		}
	}

	/**
	 * 查询一个数字
	 * 
	 * @param sql
	 * @return
	 */

	public int queryForInt(String sql, int iDefault) {
		return queryForInt(sql, null, iDefault);
	}

	/**
	 * 查询一个数字
	 * 
	 * @param sql
	 * @return
	 */

	public int queryForInt(String sql, Object args) {
		return queryForInt(sql, args, -1);
	}

	/**
	 * 查询一个数字
	 * 
	 * @param sql
	 * @return
	 */
	public int queryForInt(String sql) {
		return queryForInt(sql, -1);
	}

	/**
	 * 查询一列，返回List
	 * 
	 * @param sql
	 * @return
	 */
	public List queryOneCol(String sql, Object args, String colName) {
		List listR = new ArrayList();
		List list = query(sql, args);
		if (list != null) {
			for (Object row : list) {
				// Non-date columns are stored under lower-case labels, so colName must be lower
				// case for those columns.
				listR.add(((Map) row).get(colName));
			}
		}
		return listR;
	}

	/**
	 * 查询语句
	 * 
	 * @param sql 需要运行的SQL语句
	 * @return 运行结果
	 */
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

			list = getListFromResultSet(rs);
		} catch (SQLException e) {
			e.printStackTrace();
			// 查询失败返回null，与没有记录的空列表区分
			list = null;
		} finally {
			this.closeJDBCResource(rs);
			this.closeJDBCResource(ps);
			this.freeConnection();
		}

		return list;
	}

	/**
	 * 命名参数
	 * 
	 * @param sql
	 * @param paras
	 * @return
	 */
	private List namedQuery(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayQuery(r.get("sql").toString(), (Object[]) r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查询id列表
	 * 
	 * @param sql
	 * @param args 参数
	 * @return
	 */
	public List queryKey(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayQueryKey(sql, (Object[]) args);
		} else if (args instanceof Map) {
			return namedQueryKey(sql, (Map) args);
		}
		return new ArrayList();
	}

	/**
	 * 查询id
	 * 
	 * @param sql SQL语句
	 * @return 结果集第一列的所有值
	 */
	private List arrayQueryKey(String sql, Object[] args) {
		List<Object> list = new ArrayList<Object>();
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
			this.closeJDBCResource(rs);
			this.closeJDBCResource(ps);
			this.freeConnection();
		}
		return list;
	}

	/**
	 * 命名参数
	 * 
	 * @param sql
	 * @param paras
	 * @return
	 */
	private List namedQueryKey(String sql, Map paras) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayQueryKey(r.get("sql").toString(), (Object[]) r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param args
	 * @param offset
	 * @param length
	 * @return
	 */
	public List pageQuery(String sql, Object args, int offset, int length) {
		if (args instanceof Object[]) {
			return arrayPageQuery(sql, (Object[]) args, offset, length);
		} else if (args instanceof Map) {
			return namedPageQuery(sql, (Map) args, offset, length);
		}
		return new ArrayList();
	}

	/**
	 * 分页查询
	 * 
	 * @param sql
	 * @param offset
	 * @param length
	 * @return 返回的结果集
	 */
	private List arrayPageQuery(String sql, Object[] args, int offset, int length) {
		// The SQL is first rewritten by the database-specific schema for offset and length, then
		// run with the same arguments.
		return this.query(this.getPageSQL(sql, offset, length), args);
	}

	/**
	 * 分页
	 * 
	 * @param sql
	 * @param paras
	 * @param offset
	 * @param length
	 * @return
	 */
	private List namedPageQuery(String sql, Map paras, int offset, int length) {
		try {
			Map r = doNamedPara(sql, paras);
			return arrayPageQuery(r.get("sql").toString(), (Object[]) r.get("args"), offset, length);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}
	
	
	/**
	 * 按页码分页查询（页码从1开始）
	 * 
	 * @param sql
	 * @param args
	 * @param startPage
	 * @param length
	 * @return
	 */
	public List pageQueryA(String sql, Object args, int startPage, int length) {
		if(args instanceof Object[]){
			return arrayPageQueryA(sql, (Object[])args, startPage, length);
		}else if(args instanceof Map){
			return namedPageQueryA(sql, (Map)args, startPage, length);
		}
		return new ArrayList();
	}

	private List arrayPageQueryA(String sql, Object[] args, int startPage, int length){
		// Pages start at 1. For example, page 3 with length 10 gives offset 20.
		return this.pageQuery(sql, args, (startPage-1)*length, length);
	}
	/**
	 * 命名参数
	 * @param sql
	 * @param paras
	 * @param offset
	 * @param length
	 * @return
	 */
	private List namedPageQueryA(String sql, Map paras, int offset, int length) {
		try {
			Map r = doNamedPara(sql, paras);
			// The third argument here is a page number, not an offset, and it is converted in
			// arrayPageQueryA.
			return arrayPageQueryA(r.get("sql").toString(), (Object[]) r.get("args"), offset, length);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList();
		}
	}

	/**
	 * 得到记录数
	 * 
	 * @param sql
	 * @return
	 */
	public int getCount(String sql) {
		return getCount(sql, new Object[] {});
	}

	/**
	 * 得到记录的总数
	 * 
	 * @param sql
	 * @return
	 */
	public int getCount(String sql, Object args) {
		if (args instanceof Object[]) {
			return arrayGetCount(sql, (Object[]) args);
		} else if (args instanceof Map) {
			return namedGetCount(sql, (Map) args);
		}
		return 0;
	}

	private int arrayGetCount(String sql, Object[] args) {
		int count = 0;
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			cn = this.getConnection();
			// The select list between the first "select" and the main query's "from" (see fromIndex)
			// is replaced, found in a lower-cased copy; the rest keeps its case. For example,
			// "SELECT a,b FROM T WHERE x=?" becomes "SELECT count(*) FROM T WHERE x=?".
			String lowerSql = sql.toLowerCase();
			sql = sql.substring(0, lowerSql.indexOf("select") + 6) + " count(*) " + sql.substring(fromIndex(lowerSql));

			ps = cn.prepareStatement(sql);
			doPara(ps, sql, args);
			rs = ps.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// 失败返回-1，不当作0条记录
			count = -1;
		} finally {
			this.closeJDBCResource(rs);
			this.closeJDBCResource(ps);
			this.freeConnection();
		}

		return count;
	}

	/**
	 * 命名参数
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	private int namedGetCount(String sql, Map args) {
		try {
			Map r = doNamedPara(sql, args);
			return arrayGetCount(r.get("sql").toString(), (Object[]) r.get("args"));
		} catch (SQLException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 从结果集中得到List
	 * 
	 * @param rs 结果集
	 * @return
	 */
	public List getListFromResultSet(ResultSet rs) {
		List list = new ArrayList();
		try {
			//两个数组用来放置列名和列类型
			ResultSetMetaData meta = rs.getMetaData();
			int columnCount = meta.getColumnCount();
			String[] columnNames = new String[columnCount];
			int[] columnTypes = new int[columnCount];

			for (int i = 0; i < columnCount; i++) {
				columnNames[i] = meta.getColumnLabel(i + 1);
				columnTypes[i] = meta.getColumnType(i + 1);
			}

			// Date and timestamp columns keep their label as reported, while all other columns are
			// lower-cased.
			while (rs.next()) {
				Map row = new HashMap();
				for (int i = 0; i < columnNames.length; i++) {
					Object obj = rs.getObject(columnNames[i]);
					if (columnTypes[i] == Types.DATE || columnTypes[i] == Types.TIMESTAMP) {
						// Date and timestamp values are copied into a plain java.util.Date, and
						// SQL NULL stays null.
						row.put(columnNames[i], obj != null ? new java.util.Date(((Date) obj).getTime()) : null);
					} else {
						// SQL NULL in a non-date column becomes an empty string, so callers never
						// see null for those columns.
						obj = (obj == null) ? "" : obj;
						//非日期列的列名使用小写字母
						row.put(columnNames[i].toLowerCase(), obj);
					}
				}
				list.add(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 得到InputStream
	 * 
	 * @param sql 获取大对象的SQL
	 * @param args 参数，处理的是第一个字段
	 * @return 返回InputStream
	 */
	public InputStream getBinaryField(String sql, Object[] args) {
		Connection cn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		InputStream is = null;
		// SQL output is switched off for the binary read and restored afterwards, even when the
		// read fails.
		boolean wasOutSql = outSql;
		//设置成false，不输出SQL
		if (wasOutSql) {
			this.setOutSql(false);
		}
		try {
			cn = this.getConnection();
			ps = cn.prepareStatement(sql);
			doPara(ps, sql, args);
			rs = ps.executeQuery();
			byte[] bytes;
			// Only the first column of the first row is read. With no row the result is null.
			if (rs.next()) {
				bytes = rs.getBytes(1);
				is = new ByteArrayInputStream(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.closeJDBCResource(rs);
			this.closeJDBCResource(ps);
			this.freeConnection();
		}
		//再把值回复一下
		if (wasOutSql) {
			this.setOutSql(true);
		}
		return is;
	}

	/**
	 * 存储二进制字段
	 * 
	 * @param table 表名
	 * @param keyField 主键字段
	 * @param blobField 大对象字段
	 * @param is InputStream
	 * @return 是否成功
	 */
	public int setBinaryField(String table, String keyField, String blobField, InputStream is) {
		Connection cn = this.getConnection();
		// The work is delegated to the schema for the configured SQL type, on this thread's shared
		// connection.
		int i = SchemaFactory.createSchema(sqlType).setBinaryField(cn, table, keyField, blobField, is);
		this.freeConnection();
		return i;
	}

	/**
	 * 存储CLOB
	 * 
	 * @param table 表名
	 * @param keyField 主键字段
	 * @param keyValue 主键字段的值，（暂时只支持可序列化的值）
	 * @param blobField 大对象字段
	 * @param clobValue 值
	 */
	public int setClob(String table, String keyField, Serializable keyValue, String blobField, String clobValue) {
		Connection cn = this.getConnection();
		int i = SchemaFactory.createSchema(sqlType).setClob(cn, table, keyField, keyValue, blobField, clobValue);
		this.freeConnection();
		return i;
	}

	/**
	 * 执行SQL的各种参数赋值等，日期参数转成Timestamp
	 * @param ps
	 * @param sql
	 * @param args
	 * @throws SQLException
	 */
	private void doPara(PreparedStatement ps, String sql, Object[] args) throws SQLException {
		if (isOutSql()) {
			// When output is on, parameters are set through a DebugStatement wrapping ps, so
			// getQueryString can print the bound statement.
			ps = new DebugStatement(ps, sql);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				// java.util.Date values are bound as Timestamp so the time part is kept.
				if (arg instanceof Date) {
					ps.setObject(i + 1, new Timestamp(((Date) arg).getTime()));
				} else {
					ps.setObject(i + 1, arg);
				}
			}
		}

		// The cast is valid only because ps was wrapped above under the same condition.
		if (isOutSql()) System.out.println("Query:" + ((DebugStatement) ps).getQueryString());
	}

	/**
	 * 通过:在SQL中做参数，将参数依次排序，map(key=参数序号,value=key值)
	 *  
	 * @param sql
	 * @throws SQLException
	 */
	public Map doNamedPara(String sql, Map paras) throws SQLException {
		Map r = new HashMap();

		Map mapParas = new HashMap();
		String regex = "(:(\\w+))";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(sql);
		// Positions start at 1, matching JDBC parameter indexes. The array index below is
		// therefore i + 1.
		int idx = 1;
		while (m.find()) {
			mapParas.put(idx++, m.group(2));
		}

		r.put("sql", sql.replaceAll(regex, "?"));

		Object[] args = new Object[mapParas.size()];
		for (int i = 0; i < args.length; i++) {
			if (paras.containsKey(mapParas.get(i + 1))) {
				args[i] = paras.get(mapParas.get(i + 1));
			} else {
				throw new SQLException("参数" + mapParas.get(i + 1) + "不匹配");
			}
		}
		r.put("args", args);

		return r;
	}

	/**
	 * 主查询的from在小写SQL中的位置：整词，且不在括号（子查询、函数）内
	 */
	static int fromIndex(String lowerSql) {
		Matcher m = Pattern.compile("\\bfrom\\b").matcher(lowerSql);
		while (m.find()) {
			String head = lowerSql.substring(0, m.start());
			if (head.chars().filter(c -> c == '(').count() == head.chars().filter(c -> c == ')').count())
				return m.start();
		}
		return lowerSql.indexOf("from");
	}

	/**
	 * 给SQL语句转成分页语句
	 * 
	 * @param sql
	 * @param offset
	 * @param length
	 * @return
	 */
	public String getPageSQL(String sql, int offset, int length) {
		return SchemaFactory.createSchema(sqlType).getPageSQL(sql, offset, length);
	}

	/**
	 * 关闭JDBC连接（注意：资源的关闭要有顺序的）
	 * 
	 * @param objJdbc
	 */
	public static void closeJDBCResource(Object objJdbc) {
		if (objJdbc == null) return;
		if (objJdbc instanceof Connection) {
			try {
				((Connection) objJdbc).close();
			} catch (SQLException e) {
			}
		}
		if (objJdbc instanceof Statement) {
			try {
				((Statement) objJdbc).close();
			} catch (SQLException e) {
			}
		}
		if (objJdbc instanceof PreparedStatement) {
			try {
				((PreparedStatement) objJdbc).close();
			} catch (SQLException e) {
			}
		}
		if (objJdbc instanceof CallableStatement) {
			try {
				((CallableStatement) objJdbc).close();
			} catch (SQLException e) {
			}
		}
		if (objJdbc instanceof ResultSet) {
			try {
				((ResultSet) objJdbc).close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * 关闭多个JDBC资源（注意：资源的关闭要有顺序的）
	 * 
	 * @param objJdbcs
	 */
	public static void closeJDBCRes(Object[] objJdbcs) {
		for (int i = 0; i < objJdbcs.length; i++) {
			closeJDBCResource(objJdbcs[i]);
		}
	}

	/**
	 * @return Returns the outSql.
	 */
	public boolean isOutSql() {
		return outSql;
	}

	/**
	 * @param outSql The outSql to set.
	 */
	public void setOutSql(boolean outSql) {
		this.outSql = outSql;
	}

	/**
	 * @return Returns the sqlType.
	 */
	public String getSqlType() {
		return sqlType;
	}

	/**
	 * @param sqlType The sqlType to set.
	 */
	public void setSqlType(String sqlType) {
		this.sqlType = sqlType;
	}

	public static void main(String[] args) {
		LeyiCfg cdatcCfg = new LeyiCfg("/Users/devuser/project/WebContent/WEB-INF/LycatCfg.xml");
		cdatcCfg.init();
		JdbcTemplate jt = new JdbcTemplate("gwcds");
		List<Dict> list = jt.query("select * from sys_dict", null, Dict.class);
		System.out.println(list.size());
	}
	
}
