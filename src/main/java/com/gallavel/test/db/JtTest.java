/*
 * Small driver for the db layer, a cache and config-driven validation, where each path prints its
 * result instead of asserting it. baseDaoTest inserts one Dict through BaseDao. cacheTest times a
 * million concurrent cache writes. main loads an XML config, prints the service count and runs a
 * single validation.
 */
package com.gallavel.test.db;

import com.gallavel.cache.CacheManager;
import com.gallavel.test.Dict;
import com.gallavel.db.dao.BaseDao;
import com.gallavel.db.dao.DaoFeature;
import com.gallavel.util.CfgUtil;
import com.gallavel.util.LeyiCfg;
import com.gallavel.validate.ValidateResult;
import com.gallavel.validate.ValidateUtil;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;

public class JtTest {

  public void baseDaoTest() {
    BaseDao dao = new BaseDao("demo");
    Dict dict = new Dict();
    dict.setId(987168742059274240L);
    dict.setDictName("dictName");
    dict.setDictType("demo1");
    dict.setRefId(3L);
    // Prints whatever add returns for this record when PkCheck and UniqueCheck are passed as
    // features.
    System.out.println(dao.add(dict, DaoFeature.PkCheck, DaoFeature.UniqueCheck));
  }

  public void cacheTest() {
    long startMills = System.currentTimeMillis();
    ThreadPoolExecutor initPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(8);
    // Counter shared by all tasks. decrementAndGet hands each of the 1000000 tasks a distinct
    // value, so keys run from abc999999 down to abc0 in whatever order the 8 threads reach them.
    AtomicLong remaining = new AtomicLong(1000000);
    for (int i = 0; i < 1000000; i++) {
      initPool.execute(new Runnable() {
        @Override
        public void run() {
          long l = remaining.decrementAndGet();
          CacheManager.set("dict", "abc" + l, l);
        }
      });
    }
    // wait until every task has counted down
    while (remaining.get() > 0) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    initPool.shutdown();
    System.out.println("Time:" + (System.currentTimeMillis() - startMills));
  }

  public static void main(String[] args) {
    LeyiCfg cfg = new LeyiCfg("/Users/devuser/Documents/Project/Leyi/LeyiUtil/src/com/gallavel/test/db/LycatCfg.xml");
    // init runs first, then the static getService read, then initValidate, then the validation
    // call.
    cfg.init();

    Map<?, ?> serviceMap = LeyiCfg.getService();
    System.out.println(serviceMap.size());

    CfgUtil.initValidate();

    ValidateResult vr = ValidateUtil.getInstance().validate("time1", "2018-01-01 12:12:12", "dateArray");
    System.out.println(vr.isResult() + ":" + vr.getMsg());

  }

}
