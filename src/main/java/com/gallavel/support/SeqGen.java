/*
 * Builds 64-bit ids from the milliseconds since a fixed epoch, a node part made from worker and
 * data-center ids, and a per-millisecond counter. nextId is synchronized on the instance, so only
 * ids from the same SeqGen object are serialised.
 */
package com.gallavel.support;

/**
 * 基于时间的64位序列号：毫秒时间差(41位) + 工作机器id(8位) + 数据中心id(2位) + 毫秒内序列(12位)，
 * 同一进程内多线程取号唯一且递增
 */
public class SeqGen {
	private static final long EPOCH = 1483228800000L; // 2017-01-01
	private static final long WORKER_BITS = 8L;
	private static final long DATACENTER_BITS = 2L;
	private static final long SEQUENCE_BITS = 12L;
	private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

	private final long node;
	private long lastTime = -1L;
	private long sequence = 0L;

	private SeqGen(long workerId, long dataCenterId) {
		// The data-center id takes 2 bits under the worker id, and both shift up past the 12
		// sequence bits; e.g. worker 3, data-center 1 gives (3<<2|1)<<12 = 13<<12 = 53248. The ids
		// stay in their own bits only while they fit 8 and 2 bits.
		this.node = (workerId << DATACENTER_BITS | dataCenterId) << SEQUENCE_BITS;
	}

	public static SeqGen getInstance(long workerId, long dataCenterId) {
		return new SeqGen(workerId, dataCenterId);
	}

	public synchronized long nextId() {
		long now = System.currentTimeMillis();
		// 时钟回拨时沿用上次时间，保证递增
		if (now <= lastTime) {
			now = lastTime;
			sequence = (sequence + 1) & SEQUENCE_MASK;
			if (sequence == 0) {
				// 本毫秒序列用完，借用下一毫秒
				now = lastTime + 1;
			}
		} else {
			sequence = 0L;
		}
		lastTime = now;
		// The time part shifts by 8+2+12 = 22 bits, so for a given node and millisecond up to 4096
		// sequence values exist.
		return ((now - EPOCH) << (WORKER_BITS + DATACENTER_BITS + SEQUENCE_BITS)) | node | sequence;
	}
}
