/*
 * Guards a HashMap with a ReentrantLock. Ten threads each put one key and print the map while
 * still holding the lock. main prints the map before the threads start, again right after starting
 * them, and then 100 more times, so the output shows how the threads interleave.
 */
package com.gallavel.test;

import com.gallavel.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockTest {

	private Map<String, String> data = new HashMap<String, String>();
	private Lock lock = new ReentrantLock();
	
	public void init(){
		data.put("a", "a");
	}
	
	
	public void addData(String key, String value) {
		try {

			lock.lock();

			data.put(key, value);

			// getData locks the same lock again, which works because ReentrantLock is reentrant:
			// the hold count rises to 2 and each unlock lowers it by one.
			getData(key);
			
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// 务必将解锁操作放在 finally 代码块中
			lock.unlock();
		}
	}
	
	public void getData(String pre) throws InterruptedException {
		// 读也要加锁，不与写入线程同时访问HashMap
		lock.lock();
		try {
			System.out.println(pre + ":" + JsonUtil.toJSON(data));
		} finally {
			lock.unlock();
		}
	}

	public static void main(String[] args) throws InterruptedException {

		final LockTest test = new LockTest();
		
		test.getData("begin");
		
		for (int i = 0; i < 10; i++) {
			final String key = i + ""; 
			final String value = i + ""; 
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					test.addData(key, value);
				}
			}).start();
		}
		
		// main does not wait for the threads, so this print may show only some of the ten keys.
		test.getData("end");
		
		int flag = 1000;
		// Loops 100 times: the check sees 1000..1099, and because of the post-increment the
		// printed labels run from 1001 to 1100.
		while(flag++ < 1100){
			test.getData(flag+ "");
		}
	}

}
