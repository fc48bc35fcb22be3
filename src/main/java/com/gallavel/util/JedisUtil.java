/*
 * Hands out Redis connections from one lazily built, process-wide JedisPool. On first use,
 * getJedis calls init, which reads the "redis"/"one" plugin settings from LeyiCfg. Callers give
 * each connection back through closeJedis. Separate locks guard pool creation and borrowing.
 */
package com.gallavel.util;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * redis连接池工具
 *
 */
public class JedisUtil {
    protected static ReentrantLock lockPool = new ReentrantLock();
    protected static ReentrantLock lockJedis = new ReentrantLock();
    private static Logger logger = Logger.getLogger(JedisUtil.class.getName());// 日志对象

    private static JedisPool jpool = null;

    private JedisUtil() {
    }

    /**
     * params file: attributes: host port pwd total idle
     */
    @SuppressWarnings("all")
    private static void init() {
        assert (!lockPool.isHeldByCurrentThread());
        lockPool.lock();
        try {
            // Checked again under the lock so that concurrent callers build the pool only once.
            if (jpool == null) {
                Map<String, Object> redisCfg = LeyiCfg.getPlugCfg("redis", "one");

                // Defaults are localhost, port 6379, 100 total and 10 idle connections; a
                // non-numeric setting throws, is logged below, and leaves jpool null.
                String host = redisCfg.get("host") == null ? "localhost" : redisCfg.get("host").toString();
                int port = redisCfg.get("port") == null ? 6379 : Integer.parseInt(redisCfg.get("port").toString());
                Object pwd = redisCfg.get("pwd");
                int total = redisCfg.get("total") == null ? 100 : Integer.parseInt(redisCfg.get("total").toString());
                int idle = redisCfg.get("idle") == null ? 10 : Integer.parseInt(redisCfg.get("idle").toString());

                JedisPoolConfig config = new JedisPoolConfig();
                config.setMaxTotal(total);
                config.setMaxIdle(idle);
                // A borrow waits at most 20 seconds when the pool is exhausted; borrowed
                // connections are validated, returned ones are not.
                config.setMaxWaitMillis(20 * 1000);
                config.setTestOnBorrow(true);
                config.setTestOnReturn(false);
                if (pwd == null)
                    jpool = new JedisPool(config, host, port);
                else
                    jpool = new JedisPool(config, host, port, 5000, pwd.toString());
            }
        } catch (Exception e) {
            // Only logged: jpool stays null, so getJedis then fails inside its try and returns
            // null.
            logger.error("init pool err:" + e.getMessage(), e);

        } finally {
            lockPool.unlock();
        }
    }

    /**
     * 获取一个jedis 对象
     *
     * @return
     */
    public static Jedis getJedis() {
        assert (!lockJedis.isHeldByCurrentThread());
        lockJedis.lock();
        if (jpool == null)
            init();

        Jedis jedis = null;
        try {
            jedis = jpool.getResource();
        } catch (Exception e) {
            logger.error("get redis failed:" + e.getMessage(), e);
            // jedis is still null here because the assignment never completed, so the caller
            // receives null.
            if (jedis != null)
                jpool.returnBrokenResource(jedis);
            return jedis;
        } finally {
            lockJedis.unlock();
        }
        return jedis;

    }

    /**
     * 关闭jedis连接
     *
     * @param jedis
     */
    public static void closeJedis(Jedis jedis) {
        try {
            // A null connection, or a pool that was never built, is ignored; errors while
            // returning are only logged.
            if (jedis != null && jpool != null)
                jpool.returnResource(jedis);
        } catch (Exception e) {
            logger.error("close redis err:", e);
        }
    }
}
