/*
 * Four threads each take 20000 ids from one shared SeqGen; a set of exactly 80000 ids shows no id
 * was handed out twice, and an id taken after all threads finish is larger than every earlier one.
 */
package com.gallavel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class SeqGenTest {
	@Test
	public void idsFromSeveralThreadsAreDistinct() throws Exception {
		SeqGen seq = SeqGen.getInstance(127L, 1L);
		Set<Long> ids = ConcurrentHashMap.newKeySet();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 20000; i++)
					ids.add(seq.nextId());
			});
			threads[t].start();
		}
		for (Thread t : threads)
			t.join();
		assertEquals(80000, ids.size());
		assertTrue(seq.nextId() > java.util.Collections.max(ids));
	}
}
