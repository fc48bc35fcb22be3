/*
 * Runs SQL against a named connection pool and shares one connection per thread and pool name, so
 * calls made between beginTrans and commitTrans or rollbackTrans use the same connection and
 * transaction. Most statement methods take the thread's connection with getConnection, prepare the
 * statement, bind values through doPara and give the connection back with freeConnection in a
 * finally block. Named parameters are first rewritten to positional ones by doNamedPara. Query
 * results come back as lists of maps, one map per row, built by getListFromResultSet. Paging and
 * large-object writes go to a dialect object from SchemaFactory, chosen by sqlType, and SQL with
 * its bound values is printed through DebugStatement when showSql is 1.
 */
package com.gallavel.db;

import com.gallavel.db.schema.SchemaFactory;
import com.gallavel.util.LeyiCfg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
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

public class JdbcTemplateTransOld {
    /**
     * Set from the pool's showSql attribute. When true, doPara and batchUpdate wrap statements in
     * DebugStatement and print the SQL with its bound values.
     */
    private boolean outSql = false;

    /**
     * Dialect name handed to SchemaFactory for paging and large-object writes. The constructors
     * replace this default with the pool's sqlType setting.
     */
    private String sqlType = "oracle";

    /**
     * Names both the pool fetched from DBConnectionManager and this instance's key in the
     * per-thread map. Two instances with the same pool name on one thread therefore share one
     * connection.
     */
    private String poolName = "sqlserverATCRMS";
    private IConnectionPool pool = null;

    // 持有jdbc资源上下文
    private static ThreadLocal resources = new ThreadLocal();

    /**
     * Reads the sqlType and showSql attributes for the pool name from LeyiCfg and looks up the
     * pool. showSql counts as on only for the exact string 1.
     */
    public JdbcTemplateTransOld(String poolName) {
        this.poolName = poolName;
        setSqlType(LeyiCfg.getDsCfgAtt(poolName, "sqlType"));
        this.outSql = LeyiCfg.getDsCfgAtt(poolName, "showSql").equals("1");
        this.pool = (new DBConnectionManager()).getPool(poolName);
    }

    public JdbcTemplateTransOld(String poolName, DBConnectionManager cm) {
        this.poolName = poolName;
        setSqlType(LeyiCfg.getDsCfgAtt(poolName, "sqlType"));
        this.outSql = LeyiCfg.getDsCfgAtt(poolName, "showSql").equals("1");
        this.pool = (new DBConnectionManager()).getPool(poolName);
    }

    /**
     * 开始事务，获取数据库连接,并设置手工提交
     */
    public void beginTrans() {
        // The use of the connection taken here is only given back by commitTrans or rollbackTrans.
        // The getConnection and freeConnection pair inside each statement method in between
        // therefore leaves the connection held with auto-commit off.
        Connection cn = null;
        try {
            cn = getConnection();
            cn.setAutoCommit(false);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交事务并释放事务与线程对应的数据库连接资源
     */
    public void commitTrans() {
        try {
            // Needs an earlier beginTrans on this thread under the same pool name, because the
            // holder is read from the thread map that getConnection fills.
            Map map = (Map) JdbcTemplateTransOld.resources.get();
            ConnectionHolder ch = (ConnectionHolder) map.get(this.poolName);
            ch.getConnection().commit();
            // Releases the use taken by beginTrans. When that was the last use, auto-commit is
            // switched back on and the connection returns to the pool.
            freeConnection();
        } catch (SQLException e) {
            e.printStackTrace();
            // 提交失败时回滚，并归还beginTrans取得的连接
            rollbackTrans();
        }
    }

    /**
     * 回滚事务并释放事务与线程对应的数据库连接资源
     */
    public void rollbackTrans() {
        try {
            Map map = (Map) JdbcTemplateTransOld.resources.get();
            ConnectionHolder ch = (ConnectionHolder) map.get(this.poolName);
            // Undoes everything run on the shared connection since beginTrans, including
            // statements from other instances with the same pool name on this thread.
            ch.getConnection().rollback();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // In finally, so freeConnection runs even when the rollback itself throws.
            freeConnection();
        }
    }

    /**
     * 获取并占用与当前线程对应的数据库连接对象
     *
     * @return
     */
    public Connection getConnection() {
        ConnectionHolder ch = null;
        Map map = (Map) JdbcTemplateTransOld.resources.get();
        // A new connection is taken from the pool only when this thread holds none for this pool
        // name, so instances on different pools can be nested on one thread.
        if (map == null) {
            map = new HashMap();
            JdbcTemplateTransOld.resources.set(map);
        }
        ch = (ConnectionHolder) map.get(this.poolName);
        if (ch == null) {
            Connection cn = this.pool.getConnection();
            ch = new ConnectionHolder();
            ch.setConnection(cn);
            map.put(this.poolName, ch);

            System.out.println("get cn new");// test
        }
        // Every call, including the one that created the holder, registers a use. freeConnection
        // only returns the connection when getRefCount is not above one, so each getConnection
        // needs one matching freeConnection on the same thread. For example, after beginTrans an
        // update's own freeConnection sees a count above one and only calls released, which leaves
        // the connection open for commitTrans.
        ch.requested();

        System.out.println("get cn old:" + ch.getRefCount());// test
        return ch.getConnection();
    }

    /**
     * 释放或归还与当前线程对应的数据库连接对象
     */
    public void freeConnection() {
        Map map = (Map) JdbcTemplateTransOld.resources.get();
        // When this thread holds no connection for the pool name, as after an extra
        // freeConnection, the method only prints a message.
        if (map != null && map.containsKey(this.poolName)) {
            ConnectionHolder ch = (ConnectionHolder) map.get(this.poolName);
            if (ch.getRefCount() > 1) {
                ch.released();
                System.out.println("cn close count--"); // test
            } else {
                try {
                    // Auto-commit is turned back on before the connection goes back to the pool,
                    // so a transaction or batch left in manual mode does not carry over to the
                    // next borrower.
                    ch.getConnection().setAutoCommit(true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                this.pool.freeConnection(ch.getConnection());// 归还链接
                // Only this pool name's entry is dropped; the map goes once no pool is left in it.
                map.remove(this.poolName);
                if (map.isEmpty())
                    JdbcTemplateTransOld.resources.remove();

                System.out.println("cn closed"); // test

            }
        } else {
            System.out.println("cn close error"); // test
        }
    }

    /**
     * 执行一段数据库操作过程，该段操作过程可根据需要加事务（通过JdbcTemplateTrans）或不加事务（JdbcTemplate）
     *
     * @param act
     */
    public void runJDBC(Callback act) throws SQLException {
        // Exceptions from the callback are printed and passed on to the caller; nothing here rolls
        // back.
        try {
            act.run();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 执行一段数据库操作过程，该段操作过程可根据需要加事务（通过JdbcTemplateTrans）或不加事务（JdbcTemplate）
     *
     * @param bTrans
     *            是否使用事务
     * @param act
     */
    public void runJDBC(boolean bTrans, Callback act) {
        // With bTrans set, all work the callback runs on this thread under this pool name shares
        // one transaction. Any Exception is printed and, in transaction mode, rolled back, and
        // none reaches the caller, so the caller cannot tell success from failure.
        try {
            if (bTrans)
                beginTrans();
            act.run();
            if (bTrans)
                commitTrans();
        } catch (Exception e) {
            e.printStackTrace();
            if (bTrans)
                rollbackTrans();
        }
    }

    /**
     * 执行无参数的增，删，改语句， 无参数时可以用
     *
     * @param sql
     * @return
     * @throws java.sql.SQLException
     */
    public int update(String sql) throws SQLException {
        return arrayUpdate(sql, new Object[0]);
    }

    /**
     * 执行带参数的更新语句
     *
     * @param sql
     * @param args
     *            参数对象，可为带顺序参数的数组Object[],也可为带命名的Map
     * @return
     * @throws java.sql.SQLException
     */
    public int update(String sql, Object args) throws SQLException {
        // An Object[] binds by position and a Map binds by :name. A null argument or any other
        // type runs nothing and returns -1.
        if (args instanceof Object[]) {
            return arrayUpdate(sql, (Object[]) args);
        } else if (args instanceof Map) {
            return namedUpdate(sql, (Map) args);
        }
        return -1;
    }

    /**
     * 执行带参数的更新语句
     *
     * @param sql
     * @param args
     *            参数值对象数组
     * @return
     * @throws java.sql.SQLException
     */
    private int arrayUpdate(String sql, Object[] args) throws SQLException {
        // Returns the driver's update count. Works the same inside or outside beginTrans, because
        // getConnection and freeConnection only add and drop one use of the thread's connection.
        int iReturn = -1;
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            cn = getConnection();
            ps = cn.prepareStatement(sql);
            doPara(ps, sql, args);
            iReturn = ps.executeUpdate();
        } finally {
            closeJDBCResource(ps);
            freeConnection();
        }
        return iReturn;
    }

    /**
     * 执行带命名参数的更新语句
     *
     * @param sql
     * @param paras
     *            参数值Map对象
     * @return
     * @throws java.sql.SQLException
     */
    private int namedUpdate(String sql, Map paras) throws SQLException {
        // doNamedPara returns the SQL with ? placeholders under key sql and the ordered values
        // under key args. The named query, insert, count and page variants all unpack it the same
        // way.
        Map r = doNamedPara(sql, paras);
        return arrayUpdate(r.get("sql").toString(), (Object[]) r.get("args"));
    }

    /**
     * 批量执行带参数的更新语句
     *
     * @param sql
     * @param args
     * @return
     */
    public boolean batchUpdate(String sql, Object[] args) {
        // The result is true only when the whole batch ran without an SQLException. A failure is
        // printed, not thrown.
        boolean bReturn = false;
        boolean own = false;
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            cn = getConnection();
            // Outside beginTrans auto-commit is turned off here, so the whole batch commits or
            // rolls back as one unit. Inside an outer transaction the outer caller commits.
            own = cn.getAutoCommit();
            cn.setAutoCommit(false);
            ps = cn.prepareStatement(sql);
            if (isOutSql())
                ps = new DebugStatement(ps, sql);
            // Each element of args must itself be an Object[] holding one row's values, bound from
            // position 1. Unlike in doPara, Date values reach setObject unchanged.
            for (int i = 0; i < args.length; i++) {
                Object[] arg = (Object[]) args[i];
                for (int j = 0; j < arg.length; j++) {
                    ps.setObject(j + 1, arg[j]);
                }
                ps.addBatch();
                if (isOutSql())
                    System.out.println("batchUpdate:" + ((DebugStatement) ps).getQueryString());
            }
            ps.executeBatch();
            // own is true only when auto-commit was on at entry, as it is outside beginTrans. Only
            // then does this method commit the batch itself.
            if (own)
                cn.commit();
            bReturn = true;
        } catch (SQLException e) {
            try {
                // Only a batch that turned auto-commit off itself rolls back here.
                if (own)
                    cn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            closeJDBCResource(ps);
            // When this was the connection's only use, freeConnection turns auto-commit back on
            // before returning it.
            freeConnection();
        }
        return bReturn;
    }

    /**
     * 批量执行更新语句数组
     *
     * @param sql
     * @return
     */
    public boolean batchUpdate(String[] sql) {
        // Follows the same commit rules as the parameterised batch: it commits or rolls back by
        // itself only outside a transaction, and reports failure through a false result.
        boolean bReturn = false;
        boolean own = false;
        Connection cn = null;
        Statement st = null;
        try {
            cn = getConnection();
            // 已在beginTrans的事务中时由外层提交或回滚
            own = cn.getAutoCommit();
            cn.setAutoCommit(false);
            st = cn.createStatement();
            for (int i = 0; i < sql.length; i++) {
                // Each statement is added as plain text without parameters, exactly as given.
                st.addBatch(sql[i]);
                if (isOutSql())
                    System.out.println("batchUpdate:" + sql[i]);
            }
            st.executeBatch();
            if (own)
                cn.commit();
            bReturn = true;
        } catch (SQLException e) {
            try {
                if (own)
                    cn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            closeJDBCResource(st);
            freeConnection();
        }
        return bReturn;
    }

    /**
     * 执行带参数的增,删,改语句, 可支持占位符, 和命名的占位符
     *
     * @param sql
     * @param args
     * @return 若为主键自增,则返回新增记录的主键值
     * @throws SQLException
     */
    public int insert(String sql, Object args) throws SQLException {
        // Returns -1 for null or for an argument that is neither an Object[] nor a Map.
        if (args instanceof Object[]) {
            return arrayInsert(sql, (Object[]) args);
        } else if (args instanceof Map) {
            return namedInsert(sql, (Map) args);
        }
        return -1;
    }

    /**
     * 执行带参数的增,删,改语句, 可支持占位符, 若为主键自增,则返回新增记录的主键值
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    private int arrayInsert(String sql, Object[] args) throws SQLException {
        int iReturn = -1;
        Connection cn = null;
        PreparedStatement ps = null;
        try {
            cn = getConnection();
            // 若为主键自增返回新纪录生成的主键值
            ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            doPara(ps, sql, args);
            iReturn = ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            // When the driver reports a generated key, its first column read as int replaces the
            // update count. For example, inserting one row into a table whose identity key comes
            // out as 57 returns 57; a table with no generated key returns the count 1.
            if (rs.next()) {
                iReturn = rs.getInt(1);
            }
            rs.close();
        } finally {
            closeJDBCResource(ps);
            freeConnection();
        }
        return iReturn;
    }

    /**
     * 执行带命名参数的新增语句, 若为主键自增,则返回新增记录的主键值
     *
     * @param sql
     * @param paras
     * @return
     * @throws SQLException
     */
    private int namedInsert(String sql, Map paras) throws SQLException {
        Map r = doNamedPara(sql, paras);
        return arrayInsert(r.get("sql").toString(), (Object[]) r.get("args"));
    }

    /**
     * 执行无参数的查询语句
     *
     * @param sql
     * @return
     * @throws SQLException
     */
    public List query(String sql) throws SQLException {
        return arrayQuery(sql, new Object[0]);
    }

    /**
     * 执行带参数的查询语句
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    public List query(String sql, Object args) throws SQLException {
        // A null argument means no parameters here. The other dispatchers return a default value
        // for null instead.
        if (args == null) {
            args = new Object[0];
        }

        if (args instanceof Object[]) {
            return arrayQuery(sql, (Object[]) args);
        } else if (args instanceof Map) {
            return namedQuery(sql, (Map) args);
        }
        return new ArrayList();
    }

    /**
     * 执行查询语句取一条记录
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    public Map queryOneRow(String sql, Object args) throws SQLException {
        // Runs the full query and keeps only the first row. Returns null when no row matches.
        List list = query(sql, args);
        if (list != null && list.size() > 0) {
            return (Map) (list.get(0));
        }
        return null;
    }

    /**
     * 执行查询取得表的第一行记录中的某一字段值
     *
     * @param sql
     * @param args
     * @param colName
     *            要取值的字段名
     * @return
     * @throws SQLException
     */
    public Object queryOneRowOneCol(String sql, Object args, String colName) throws SQLException {
        List list = query(sql, args);
        if (list != null && list.size() > 0) {
            // colName must match the key the row map uses: lower case for most columns, but the
            // driver's own spelling for date and timestamp columns (see getListFromResultSet).
            return ((Map) (list.get(0))).get(colName);
        }
        return null;
    }

    /**
     * Collects colName from every row in order. Rows without that key give null entries, and an
     * empty result gives an empty list.
     */
    public List queryOneCol(String sql, Object args, String colName) throws SQLException {
        List listR = new ArrayList();
        List list = query(sql, args);
        if (list != null) {
            for (Object row : list) {
                listR.add(((Map) row).get(colName));
            }
        }
        return listR;
    }

    /**
     * 执行查询语句
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    private List arrayQuery(String sql, Object[] args) throws SQLException {
        List list = new ArrayList();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cn = getConnection();
            ps = cn.prepareStatement(sql);
            doPara(ps, sql, args);
            rs = ps.executeQuery();
            // The whole result is copied into maps before the result set is closed, so the
            // returned list stays usable after the connection is given back.
            list = getListFromResultSet(rs);
        } finally {
            closeJDBCResource(rs);
            closeJDBCResource(ps);
            freeConnection();
        }
        return list;
    }

    /**
     * 执行带命名参数的查询语句
     *
     * @param sql
     * @param paras
     * @return
     * @throws SQLException
     */
    private List namedQuery(String sql, Map paras) throws SQLException {
        Map r = doNamedPara(sql, paras);
        return arrayQuery(r.get("sql").toString(), (Object[]) r.get("args"));
    }

    public List queryKey(String sql, Object args) throws SQLException {
        if (args instanceof Object[]) {
            return arrayQueryKey(sql, (Object[]) args);
        } else if (args instanceof Map) {
            return namedQueryKey(sql, (Map) args);
        }
        return new ArrayList();
    }

    /**
     * Keeps only the first column of each row, exactly as the driver returns it, with no null or
     * date conversion.
     */
    private List arrayQueryKey(String sql, Object[] args) throws SQLException {
        List list = new ArrayList();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cn = getConnection();
            ps = cn.prepareStatement(sql);
            doPara(ps, sql, args);
            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(rs.getObject(1));
            }
        } finally {
            closeJDBCResource(rs);
            closeJDBCResource(ps);
            freeConnection();
        }
        return list;
    }

    private List namedQueryKey(String sql, Map paras) throws SQLException {
        Map r = doNamedPara(sql, paras);
        return arrayQueryKey(r.get("sql").toString(), (Object[]) r.get("args"));
    }

    /**
     * 执行分页查询
     *
     * @param sql
     * @param args
     * @param offset
     *            偏移量,即前多少行
     * @param length
     *            返回长度
     * @return
     * @throws SQLException
     */
    public List pageQuery(String sql, Object args, int offset, int length) throws SQLException {

        if (args instanceof Object[]) {
            return arrayPageQuery(sql, (Object[]) args, offset, length);
        } else if (args instanceof Map) {
            return namedPageQuery(sql, (Map) args, offset, length);
        }
        return new ArrayList();

    }

    /**
     * 执行带参数的分页查询
     *
     * @param sql
     * @param args
     * @param offset
     *            偏移量,即前多少行
     * @param length
     *            返回长度
     * @return
     * @throws SQLException
     */
    private List arrayPageQuery(String sql, Object[] args, int offset, int length) throws SQLException {
        // Paging works only by rewriting the SQL text with the dialect's getPageSQL. The arguments
        // are bound to the rewritten text unchanged.
        return query(getPageSQL(sql, offset, length), args);
    }

    /**
     * 执行带命名参数的分页查询
     *
     * @param sql
     * @param paras
     * @param offset
     * @param length
     * @return
     * @throws SQLException
     */
    private List namedPageQuery(String sql, Map paras, int offset, int length) throws SQLException {
        Map r = doNamedPara(sql, paras);
        return arrayPageQuery(r.get("sql").toString(), (Object[]) r.get("args"), offset, length);
    }

    /**
     * 执行分页查询,带位置
     *
     * @param sql
     * @param args
     * @param startPage
     * @param length
     * @return
     * @throws SQLException
     */
    public List pageQueryA(String sql, Object args, int startPage, int length) throws SQLException {
        if (args instanceof Object[]) {
            return arrayPageQueryA(sql, (Object[]) args, startPage, length);
        } else if (args instanceof Map) {
            return namedPageQueryA(sql, (Map) args, startPage, length);
        }
        return new ArrayList();
    }

    /**
     * 执行带参数的分页查询
     *
     * @param sql
     * @param args
     * @param startPage
     * @param length
     * @return
     * @throws SQLException
     */
    private List arrayPageQueryA(String sql, Object[] args, int startPage, int length) throws SQLException {
        // Turns a 1-based page number into an offset. For example, startPage 3 with length 20
        // gives offset 40, which skips the first 40 rows.
        return pageQuery(sql, args, (startPage - 1) * length, length);
    }

    /**
     * 执行带命名参数的分页查询
     *
     * @param sql
     * @param paras
     * @param offset
     * @param length
     * @return
     * @throws SQLException
     */
    private List namedPageQueryA(String sql, Map paras, int offset, int length) throws SQLException {
        // Its offset argument carries the page number, which arrayPageQueryA converts into a row
        // offset.
        Map r = doNamedPara(sql, paras);
        return arrayPageQueryA(r.get("sql").toString(), (Object[]) r.get("args"), offset, length);
    }

    /**
     * 执行查询总记录数, 无参数时可以用
     *
     * @param sql
     * @return
     * @throws SQLException
     */
    public int getCount(String sql) throws SQLException {
        return getCount(sql, new Object[] {});
    }

    /**
     * 执行查询总记录数, 自动处理参数化还是命名参数
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    public int getCount(String sql, Object args) throws SQLException {
        if (args instanceof Object[]) {
            return arrayGetCount(sql, (Object[]) args);
        } else if (args instanceof Map) {
            return namedGetCount(sql, (Map) args);
        }
        return 0;
    }

    /**
     * 执行查询总记录数
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    private int arrayGetCount(String sql, Object[] args) throws SQLException {
        int count = 0;
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cn = getConnection();
            // 转小写
            String lowerSql = sql.toLowerCase();
            // 转换成求总记录数的sql，以小写副本定位关键字（主查询的from，见JdbcTemplate.fromIndex），拼接时保留原SQL的大小写
            sql = sql.substring(0, lowerSql.indexOf("select") + 6) + " count(*) " + sql.substring(JdbcTemplate.fromIndex(lowerSql));
            // Example: SELECT a, b FROM t WHERE x = ? becomes SELECT count(*) FROM t WHERE x = ?.
            // The first select in the text is used, and everything from the index fromIndex
            // returns is kept.
            ps = cn.prepareStatement(sql);
            doPara(ps, sql, args);
            rs = ps.executeQuery();
            // 只去第一行
            if (rs.next()) {
                // Only the first column of the first row is read. With no row the count stays 0.
                count = rs.getInt(1);
            }
        } finally {
            closeJDBCResource(rs);
            closeJDBCResource(ps);
            freeConnection();
        }
        return count;
    }

    /**
     * 执行查询总记录数
     *
     * @param sql
     * @param args
     * @return
     * @throws SQLException
     */
    private int namedGetCount(String sql, Map args) throws SQLException {
        Map r = doNamedPara(sql, args);
        return arrayGetCount(r.get("sql").toString(), (Object[]) r.get("args"));
    }

    /**
     * 将jdbc语句的执行结果转换成Map类型并放入List
     *
     * @param rs
     * @return
     */
    public List getListFromResultSet(ResultSet rs) {
        List list = new ArrayList();
        try {
            // Column names and types are read once from the metadata, which is 1-based, before the
            // rows are walked.
            ResultSetMetaData meta = rs.getMetaData();
            // getColumnCount()不从0开始
            int columnCount = meta.getColumnCount();
            String[] columnNames = new String[columnCount];
            int[] columnTypes = new int[columnCount];
            //java.sql.Types
            for (int i = 0; i < columnCount; i++) {
                columnNames[i] = meta.getColumnName(i + 1);
                columnTypes[i] = meta.getColumnType(i + 1);
            }
            while (rs.next()) {
                Map row = new HashMap();
                for (int i = 0; i < columnNames.length; i++) {
                    // Values are fetched by column name rather than by position.
                    Object obj = rs.getObject(columnNames[i]);
                    if (columnTypes[i] == Types.DATE || columnTypes[i] == Types.TIMESTAMP) {
                        // Date and timestamp values are copied into a plain java.util.Date and
                        // stored under the column name exactly as the driver reports it. A null
                        // value stays null.
                        row.put(columnNames[i], obj != null ? new Date(((Date) obj).getTime()) : null);
                    } else {
                        // 空值转为空字符串
                        obj = (obj == null) ? "" : obj;
                        // Every other column is stored under its lower-cased name, with null
                        // replaced by an empty string, so SQL NULL and an empty string look the
                        // same here.
                        row.put(columnNames[i].toLowerCase(), obj);
                    }
                }
                list.add(row);
            }
        } catch (SQLException e) {
            // A failure partway through is printed, and the rows read so far are returned.
            e.printStackTrace();
        }
        return list;
    }

    public InputStream getBinaryField(String sql, Object[] args) throws Exception {
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        InputStream is = null;
        // 临时关闭sql输出
        boolean wasOutSql = this.outSql;
        if (wasOutSql) {
            setOutSql(false);
        }
        try {
            cn = getConnection();
            ps = cn.prepareStatement(sql);
            this.doPara(ps, sql, args);
            rs = ps.executeQuery();
            // Only the first column of the first row is read. With no row the method returns null.
            if (rs.next()) {
                byte[] bytes = rs.getBytes(1);
                is = new ByteArrayInputStream(bytes);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            closeJDBCResource(rs);
            closeJDBCResource(ps);
            freeConnection();
        }
        if (wasOutSql) {
            setOutSql(true);
        }
        return is;
    }

    public int setBinaryField(String table, String keyField, String blobField, InputStream is) {
        Connection cn = getConnection();
        // The dialect chosen by sqlType does the write on the thread's shared connection, and the
        // count it returns is passed through.
        int i = SchemaFactory.createSchema(sqlType).setBinaryField(cn, table, keyField, blobField, is);
        this.freeConnection();
        return i;
    }

    public int setClob(String table, String keyField, Serializable keyValue, String blobField, String clobValue) {
        Connection cn = getConnection();
        // Same pattern as setBinaryField. keyField, keyValue and the text go to the dialect's
        // setClob.
        int i = SchemaFactory.createSchema(sqlType).setClob(cn, table, keyField, keyValue, blobField, clobValue);
        this.freeConnection();
        return i;
    }

    private void doPara(PreparedStatement ps, String sql, Object[] args) throws SQLException {
        if (isOutSql())
            ps = new DebugStatement(ps, sql);
        // A null args array binds nothing.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                // Timestamp
                if (arg instanceof Date) {
                    // Any java.util.Date, java.sql.Date included, is bound as a Timestamp with the
                    // same millisecond value, so the time of day is kept.
                    ps.setObject(i + 1, new Timestamp(((Date) arg).getTime()));
                } else {
                    ps.setObject(i + 1, arg);
                }
            }
        }
        if (isOutSql())
            System.out.println("Query:" + ((DebugStatement) ps).getQueryString());
    }

    /**
     * 命名语句的参数处理
     *
     * @param sql
     * @param paras
     *            参数Map对象
     * @return
     */
    public Map doNamedPara(String sql, Map paras) throws SQLException {
        Map r = new HashMap();
        Map mapParas = new HashMap();
        // Matches a colon followed by word characters, with group 2 holding the bare name.
        // Example: a = :id and b = :name or c = :id becomes a = ? and b = ? or c = ?, with args
        // {id value, name value, id value}.
        String regex = "(:(\\w+))";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sql);
        //记录参数名在sql中的位置序号
        int idx = 1;
        while (m.find()) {
            // Positions start at 1 and each occurrence gets its own slot, so a name used twice is
            // bound twice.
            mapParas.put(idx++, m.group(2));
        }
        //替换sql中的参数名为?占位符
        r.put("sql", sql.replaceAll(regex, "?"));
        Object[] args = new Object[mapParas.size()];
        for (int i = 0; i < args.length; i++) {
            // Every name found in the SQL must be a key of paras, even if it maps to null. Extra
            // keys in paras are ignored.
            if (!paras.containsKey(mapParas.get(i + 1))) {
                throw new SQLException("参数" + mapParas.get(i + 1) + "不匹配");
            }
            args[i] = paras.get(mapParas.get(i + 1));
        }
        r.put("args", args);
        return r;
    }

    /**
     * Uses this instance's own dialect, set by its constructor.
     */
    public String getPageSQL(String sql, int offset, int length) {
        // A new dialect object is built on each call.
        return SchemaFactory.createSchema(sqlType).getPageSQL(sql, offset, length);
    }

    public static void closeJDBCResource(Object objJdbc) {
        if (objJdbc == null) {
            return;
        }
        // Close errors are ignored. The type checks do not exclude each other: a PreparedStatement
        // also matches Statement, so close runs on it more than once, and JDBC treats every close
        // after the first as having no effect.
        if (objJdbc instanceof Connection) {
            try {
                ((Connection) objJdbc).close();
            } catch (SQLException e1) {
            }
        }
        if (objJdbc instanceof Statement) {
            try {
                ((Statement) objJdbc).close();
            } catch (SQLException e1) {
            }
        }
        if (objJdbc instanceof PreparedStatement) {
            try {
                ((PreparedStatement) objJdbc).close();
            } catch (SQLException e1) {
            }
        }
        if (objJdbc instanceof CallableStatement) {
            try {
                ((CallableStatement) objJdbc).close();
            } catch (SQLException e1) {
            }
        }
        if (objJdbc instanceof ResultSet) {
            try {
                ((ResultSet) objJdbc).close();
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * 关闭对象数据中JDBC相关资源
     *
     * @param objJdbcs
     */
    public static void closeJDBCRes(Object[] objJdbcs) {
        // Null elements are skipped by closeJDBCResource, but the array itself must not be null.
        for (int i = 0; i < objJdbcs.length; i++) {
            closeJDBCResource(objJdbcs[i]);
        }
    }

    public boolean isOutSql() {
        return outSql;
    }

    /**
     * Affects only statements this instance prepares after the change.
     */
    public void setOutSql(boolean outSql) {
        this.outSql = outSql;
    }

    public String getSqlType() {
        return sqlType;
    }

    /**
     * Takes effect on the next paging or large-object call, because each of them builds its
     * dialect from the current value.
     */
    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }
}
