package com.gallavel.test;

import java.util.BitSet;

public class BitSetTest {

	private String cs = "_ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz-";
	/**
	 * Sets all 1024 bits, then reads them eight at a time: get(i, i + 8) returns bits i..i+7 moved
	 * down to 0..7, so the first long of that slice holds an 8-bit value used as an index into cs.
	 */
	public void test(){
		BitSet bits = new BitSet(1024);
		for(int i=0;i<1024;i++){
			bits.set(i);
		}
		
		for(int i=0;i<1024;i+=8){
			int idx = (int)bits.get(i, i + 8).toLongArray()[0];
			System.out.println(i + ":" + cs.charAt(idx));
		}
	}
	
	/**
	 * Times a billion loop passes and prints the last value assigned to k (999999999) with the
	 * elapsed milliseconds.
	 */
	public static void main(String[] args) {
		
		int it = 135;//0x87;
		int iState = 6;
		long k =0;
		long start = System.currentTimeMillis();
		for(long i =0; i < 1000000000 ;i ++){
			k = it | (iState << 17);
			k = i;
		}
		System.out.println(k +"," + (System.currentTimeMillis() - start));
	}

}
