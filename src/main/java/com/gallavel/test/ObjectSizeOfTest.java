/*
 * main calls both methods once, and each prints on one line the estimate for a primitive and for
 * its boxed form, both holding 34.
 */
package com.gallavel.test;

import com.carrotsearch.sizeof.RamUsageEstimator;

/**
 *	用RamUsageEstimator.sizeOf计算对象的内存占用
 */
public class ObjectSizeOfTest {

	public void sizeOfInt(){
		int i  = 34;
		Integer i1 = 34;

		System.out.println("SizeOf int:" + RamUsageEstimator.sizeOf(i) + "," + RamUsageEstimator.sizeOf(i1));
	}
	
	public void sizeOfLong(){
		long i  = 34;
		Long i1 = 34L;

		System.out.println("SizeOf long:" + RamUsageEstimator.sizeOf(i) + "," + RamUsageEstimator.sizeOf(i1));
	}

	public static void main(String[] args) {
		
		ObjectSizeOfTest osot = new ObjectSizeOfTest();
		osot.sizeOfInt();
		osot.sizeOfLong();
	}

}
