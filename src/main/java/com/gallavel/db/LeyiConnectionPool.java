package com.gallavel.db;

import com.gallavel.util.LeyiCfg;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

// 连接池管理类
public class LeyiConnectionPool implements IConnectionPool{
	/**
	 * One instance per pool name, created lazily by getInstance; each gets and returns connections
	 * of the pool its name gives.
	 */
	private static Map<String, LeyiConnectionPool> instance = new Hashtable<>(); // 连接池管理类实例
	/**
	 * Reference count of getInstance calls; release() only tears pools down once this drops back
	 * to zero.
	 */
	private static int clients; // 客户数目
	private Vector drivers = new Vector(); // 驱动清单
	private Hashtable pools = new Hashtable(); // 连接池清单
	@Override
	public String getPoolName() {
		return poolName;
	}

	private String poolName = null; //连接池名

	// 获得唯一实例
	public static synchronized LeyiConnectionPool getInstance(String poolName) {
		// A name's instance is built only on its first call, so init() loads drivers and creates
		// pools once per pool name.
		if (instance.get(poolName) == null)
			instance.put(poolName, new LeyiConnectionPool(poolName));
		// Every call counts as a client, including repeat calls from the same caller, so each
		// getInstance needs a matching release().
		clients++;
		return instance.get(poolName);
	}

	// 获得连接池参数来创建连接池
	private LeyiConnectionPool(String poolName) {
		this.poolName = poolName;
		init();
	}

	/**
	 * 释放连接
	 */
	@Override
	public void freeConnection(Connection con) {
		// 获得poolName定义的连接池
		DBConnectionPool pool = (DBConnectionPool) pools.get(poolName);
		// When no pool was created under poolName (missing URL or unknown code), the connection is
		// silently not returned.
		if (pool != null) {
			// 将Connection归还给连接池
			pool.freeConnection(con);
		}
	}

	/**
	 * 获得一个连接 if no conn avail, null is returned
	 */
	@Override
	public Connection getConnection() {
		// 获得poolName定义的连接池
		DBConnectionPool pool = (DBConnectionPool) pools.get(poolName);
		// A null result means either no pool with this name exists or the pool is at its
		// maxConnection limit.
		if (pool != null) {
			return pool.getConnection();
		}
		return null;
	}

	/**
	 * 获得一个连接 if no conn avail, wait for time
	 */
	@Override
	public Connection getConnection(long time) {
		// 获得poolName定义的连接池
		DBConnectionPool pool = (DBConnectionPool) pools.get(poolName);
		// Blocks up to time milliseconds inside the pool; null still means no pool or a timeout.
		if (pool != null) {
			return pool.getConnection(time);
		}
		return null;
	}

	/** 关闭所有连接，撤销驱动程序的注册 
	 * 
	 * */
	@Override
	public synchronized void release() {
		// 判断是否是最后客户端,客户数大于0则退出
		if (--clients != 0) {
			// Pools and drivers stay open while other clients still hold the instance.
			return;
		}
		// 关闭所有连接
		Enumeration allPools = pools.elements();
		while (allPools.hasMoreElements()) {
			DBConnectionPool pool = (DBConnectionPool) allPools.nextElement();
			// Only idle connections are closed; connections still checked out are left open.
			pool.release();
		}
		// 撤销注册驱动
		Enumeration allDrivers = drivers.elements();
		while (allDrivers.hasMoreElements()) {
			Driver driver = (Driver) allDrivers.nextElement();
			try {
				// 撤销对指定JDBC驱动程序的注册
				DriverManager.deregisterDriver(driver);
				log("撤销JDBC驱动程序 " + driver.getClass().getName() + "的注册");
			} catch (SQLException e) {
				log(e, "无法撤销下列JDBC驱动程序的注册: " + driver.getClass().getName());
			}
		}
	}

	private void createPools() {
		// Each config entry becomes one pool keyed by its "code" value; a later entry with the
		// same code replaces the earlier pool.
		Map dsMap=LeyiCfg.getDsCfg();
		Iterator iter=dsMap.keySet().iterator();
		while(iter.hasNext()){
			
			Map dsItem=(Map)dsMap.get(iter.next().toString());
			String poolName=dsItem.get("code").toString(); 
			String url = dsItem.get("url") == null ? null : dsItem.get("url").toString();
			// An entry without "url" is skipped, so getConnection for that code later returns
			// null.
			if (url == null) {
				log("没有为连接池" + poolName + "指定URL");
				continue;
			}

			// user, password and maxConnection must be present, since toString() is called on them
			// directly.
			String user =  dsItem.get("user").toString();
			String password = dsItem.get("password").toString();
			String maxconn = dsItem.get("maxConnection").toString();
			int max;
			try {
				max = Integer.parseInt(maxconn);
			} catch (NumberFormatException e) {
				log("错误的最大连接数限制: " + maxconn + " .连接池: " + poolName);
				// An unparsable limit falls back to 0, which the pool treats as unlimited.
				max = 0;
			}

			DBConnectionPool pool = new DBConnectionPool(poolName, url, user,
					password, max);
			pools.put(poolName, pool);
			log("成功创建连接池" + poolName);
		}

	}

	/**初始化 */
	private void init() {
		// Drivers must be registered before pools are created, because pool connections go through
		// DriverManager.
		loadDrivers();
		createPools();
	}

	private void loadDrivers() {
		List dc= LeyiCfg.getDsDriver();
		for(int i=0;i<dc.size();i++){
			String className = dc.get(i).toString();
			try {
				// A class that fails to load or register is logged and skipped, and the remaining
				// drivers are still tried.
				Driver driver = (Driver) Class.forName(className).newInstance();
				DriverManager.registerDriver(driver); // 注册到JDBC驱动程序管理器
				drivers.addElement(driver);
				log("成功注册JDBC驱动程序" + className);
			} catch (Exception e) {
				log("无法注册JDBC驱动程序: " + className + ", 错误: " + e);
			}
		}

	}

	private void log(String msg) {
		System.out.println(new Date() + ": " + msg);
	}

	private void log(Throwable e, String msg) {
		System.out.println(new Date() + ": " + msg);
		e.printStackTrace();
	}

	/** 内部类 */
	class DBConnectionPool {
		/**
		 * Counts connections handed out and not yet returned; it is compared against maxConn to
		 * cap new connections.
		 */
		private int checkedOut; // 正在使用的连接数
		private Vector freeConnections = new Vector(); // 可用连接池
		private int maxConn; // 允许最大连接数
		private String name; // 连接池名称
		private String password; // 密码
		private String URL; // url
		private String user; // 用户名

		/** 创建新的连接池 */
		public DBConnectionPool(String name, String URL, String user,
				String password, int maxConn) {
			this.name = name;
			this.URL = URL;
			this.user = user;
			this.password = password;
			this.maxConn = maxConn;
		}

		/** 将不再使用的连接退回以进行重用. 注意：客户必须记住将Connection归还 */
		public synchronized void freeConnection(Connection con) {
			// 将Connection放回空闲列表
			freeConnections.addElement(con);
			// Assumes con came from this pool; freeing a connection twice drives checkedOut below
			// the real count.
			checkedOut--;

			// Make a thread that was waiting for a connection runnable
			notifyAll();
		}

		/** 获得一个可用的(空闲的)连接，如果没有空闲的，创建一个新的连接 */
		public synchronized Connection getConnection() {
			Connection con = null;
			// Idle connections are reused first, oldest first, before any new one is opened.
			if (freeConnections.size() > 0) {
				// 给第一个，并将其从freeConnections中删除
				con = (Connection) freeConnections.firstElement();
				freeConnections.removeElementAt(0);
				// check whether the connection is closed or not
				try {
					// A closed or unverifiable connection is dropped and the method recurses; each
					// retry removes one element, so recursion ends once the free list is empty.
					if (con.isClosed()) {
						log("从连接池" + name + "删除一个无效连接");
						// 重新尝试获得连接
						return getConnection();
					}
				} catch (SQLException e) {
					log("从连接池" + name + "删除一个无效连接");
					// 重新尝试获得连接
					return getConnection();
				}
			} else if ((maxConn == 0) || (checkedOut < maxConn)) {
				con = newConnection();
			}
			if (con != null) {
				// Only successful hand-outs are counted, so a failed newConnection does not
				// consume capacity.
				checkedOut++;
			}
			return con;
		}

		/** 获得一个连接，需要等待若连接池中无可用连接的情况 */
		// Parameter is values for timeout, i.e.
		// time to wait for a connection
		public synchronized Connection getConnection(long timeout) {
			long startTime = new Date().getTime();
			Connection con;
			while ((con = getConnection()) == null) {
				try {

					// Released by notifyAll in freeConnection; each wait is only for the time left.
					wait(Math.max(1, timeout - (new Date().getTime() - startTime)));
				} catch (InterruptedException e) {
					// 被中断时不再等待，保留中断状态
					Thread.currentThread().interrupt();
					return null;
				}
				// A wake-up before the deadline loops and tries again for the time left.
				if ((new Date().getTime() - startTime) >= timeout) {
					// wait() returned due to timeout.. return
					return null;
				}
			}
			return con;
		}

		/** 关闭所有连接 */
		public synchronized void release() {
			Enumeration allConnections = freeConnections.elements();
			while (allConnections.hasMoreElements()) {
				Connection con = (Connection) allConnections.nextElement();
				try {

					con.close();

					log("关闭连接池" + name + "中的一个连接");
				} catch (SQLException e) {
					log(e, "无法关闭连接池" + name + "中的连接");
				}
			}
			freeConnections.removeAllElements();
		}

		/** 构造新的连接 */
		private Connection newConnection() {
			Connection con = null;
			try {
				if (user == null) {
					// A null user selects the URL-only overload, so credentials can be carried in
					// the URL.
					con = DriverManager.getConnection(URL);
				} else {
					con = DriverManager.getConnection(URL, user, password);
				}

				log("连接池" + name + "创建一个新的连接");
			} catch (SQLException e) {
				log(e, "无法创建下列URL的连接: " + URL);
				// A failed connect yields null, which getConnection treats as no connection
				// available.
				return null;
			}
			return con;
		}
	}

	// 测试用例
	public static void main(String[] args) {

		JdbcTemplateTrans st = new JdbcTemplateTrans("sqlATCRMS");

		String sql = "select top 10 * from "
				+ "(select top 5000 * from "
				+ "(select * from tbl1 where id>110000)tmp2 "
				+ "order by id)tmp1 " + "order by id desc";

		long start = 0;
		for (int i = 0; i < 10; i++) {
			start = System.currentTimeMillis();
			st.query(sql, new Object[0]);
			System.out.println("耗时" + (i + 1) + ":"
					+ (System.currentTimeMillis() - start));

		}

		System.out.println(" ");

		sql = "select top 10 * from (select top 5000 * from tbl1 where id>110000 order by id)tmp1 order by id desc";
		for (int i = 0; i < 10; i++) {
			start = System.currentTimeMillis();
			st.query(sql, new Object[0]);
			System.out.println("耗时" + (i + 1) + ":"
					+ (System.currentTimeMillis() - start));

		}

	}

	@Override
	public DataSource getDataSource() {
		// No DataSource is exposed by this pool; callers always get null.
		return null;
	}
}
