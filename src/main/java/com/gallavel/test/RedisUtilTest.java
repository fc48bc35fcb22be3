/*
 * Loads the config file, whose init sets up the connection pools, then fetches every Redis key and
 * prints how many there are.
 */
package com.gallavel.test;

import com.gallavel.util.JedisUtil;
import com.gallavel.util.LeyiCfg;

import java.util.Set;

import redis.clients.jedis.Jedis;

/**
 *	测试连接Redis
 */
public class RedisUtilTest {


	public static void main(String[] args) {
		// 初始化配置文件
        LeyiCfg cdatcCfg = new LeyiCfg("/Users/devuser/Documents/Project/Leyi/LeyiUtil/src/com/gallavel/test/db/LycatCfg.xml");
        // 初始化数据库连接池
        cdatcCfg.init();
        
        Jedis client = JedisUtil.getJedis();
		// KEYS * scans the whole keyspace in one blocking call.
		Set<String> keysList = client.keys( "*");
		System.out.println(keysList.size());
		JedisUtil.closeJedis(client);
	}

}
