/*
 * Wraps a Druid data source as an IConnectionPool, holding one instance per pool name in a static
 * map. getInstance creates an instance on its first request, and the constructor builds the data
 * source from that name's datasource config right away. Connections are borrowed with
 * getConnection and handed back with freeConnection. release closes the data source and drops the
 * instance.
 */
package com.gallavel.db;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;
import com.gallavel.util.LeyiCfg;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

public class DruidConnectionPool implements IConnectionPool {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static Map<String, DruidConnectionPool> instance;   // 单例模式
    private DruidDataSource ds;

    /** 名称,标识 */
    private String poolName;

    private boolean bInit = false;

    public void init() {
        if (bInit) return;

        try {
            // A pool name with no config entry makes dsMap null and fails here, which surfaces as
            // the IllegalStateException below.
            Map dsMap = (Map) LeyiCfg.getDsCfg().get(this.poolName);
            Map cfg = new HashMap<>();
            cfg.put("url", dsMap.get("url"));
            cfg.put("username", dsMap.get("user")); //注意 key name 不相同
            cfg.put("password", dsMap.get("password"));
            // minConnection sets both the startup size and the idle floor, while maxConnection
            // caps the number of active connections.
            cfg.put("initialSize", dsMap.get("minConnection"));
            cfg.put("minIdle", dsMap.get("minConnection"));
            cfg.put("maxActive", dsMap.get("maxConnection"));
            cfg.put("maxWait", "10000");                                     // 配置获取连接等待超时的时间
            cfg.put("timeBetweenEvictionRunsMillis", "120000");    // 配置间隔多久才进行一次检测，检测需要关闭的空闲连接，单位是毫秒
            cfg.put("minEvictableIdleTimeMillis", "600000");  // 配置一个连接在池中最小生存的时间，单位是毫秒
            cfg.put("validationQuery", "select 1");                               //用来检测连接是否有效的sql，要求是一个查询语句
            cfg.put("testWhileIdle", "true");                                     // 建议配置为true，不影响性能，并且保证安全性。申请连接的时候检测，如果空闲时间大于timeBetweenEvictionRunsMillis，执行validationQuery检测连接是否有效
            cfg.put("testOnBorrow", "false");                                    //申请连接时执行validationQuery检测连接是否有效，做了这个配置会降低性能
            cfg.put("testOnReturn", "false");                                    // 归还连接时执行validationQuery检测连接是否有效，做了这个配置会降低性能

            // If creation fails, the error is thrown, and getInstance caches no pool without ds.
            ds = (DruidDataSource) DruidDataSourceFactory.createDataSource(cfg);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("连接池" + poolName + "创建失败", e);
        }
    }

    /** 单例 */
    public static synchronized DruidConnectionPool getInstance(String poolName) {
        // Because the method is synchronized, concurrent first calls for one name create only one
        // pool.
        if (instance == null) {
            instance = new ConcurrentHashMap<>();
        }
        if (instance.get(poolName) == null) {
            instance.put(poolName, new DruidConnectionPool(poolName));
        }
        return instance.get(poolName);
    }

    private DruidConnectionPool(String poolName) {
        this.poolName = poolName;
        init();
    }

    @Override
    public void freeConnection(Connection con) {
        try {
            // Closing a borrowed pooled connection hands it back to Druid rather than ending the
            // physical link.
            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Connection getConnection() {
        // A failure is printed and turned into null, so callers must check the result.
        try {
            return ds.getConnection();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Connection getConnection(long time) {
        try {
            // time is passed to Druid's timed getConnection as the wait limit in milliseconds.
            return ds.getConnection(time);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void release() {
        ds.close();
        // 关闭后不再缓存，下次getInstance重新创建
        instance.remove(poolName);
    }

    @Override
    public String getPoolName() {
        return poolName;
    }

    @Override
    public DataSource getDataSource() {
        return ds;
    }
}
