/*
 * Lazily creates and hands out connection pools by name, keeping them in a static map that all
 * manager instances share. The pool class is chosen by the name's cpType setting in the datasource
 * config.
 */
package com.gallavel.db;

import com.gallavel.util.LeyiCfg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库连接管理器
 */
public class DBConnectionManager {
    private static Map<String, IConnectionPool> pools = new ConcurrentHashMap<>(16); // pool name => IConnectionPool

    private void init(String poolName) {
        if (pools.get(poolName) == null) {  // 不存在时才实例化
            Object cfg = LeyiCfg.getDsCfg().get(poolName);
            // A name with no datasource entry stores nothing, so getPool returns null.
            if (cfg == null) return;
            Map mCfg = (Map) cfg;

            switch(mCfg.get("cpType").toString()) { // 创建指定类型CP实例
                case "druid":
                    pools.put(poolName, DruidConnectionPool.getInstance(poolName));
                    return;
                default:
                    // Any cpType other than druid gets a LeyiConnectionPool.
                    pools.put(poolName, LeyiConnectionPool.getInstance(poolName));
            }
        }
    }

    public IConnectionPool getPool(String poolName) {
        init(poolName);
        return pools.get(poolName);
    }

}
