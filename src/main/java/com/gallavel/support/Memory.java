/*
 * Measures heap use as total memory minus free memory. It forces collection until usage stops
 * dropping. In main it prints how much memory an int array of two million entries adds between two
 * such collections.
 */
package com.gallavel.support;

/**
 * utility class for measuring memory usage
 */

public  class Memory
{
  private static final Runtime s_runtime = Runtime.getRuntime();

  public static long usedMemory()
  {
    return s_runtime.totalMemory() - s_runtime.freeMemory();
  }

  /**
   * Repeats finalization and collection until a pass frees nothing or 500 passes have run.
   */
  public static void runGC() throws Exception
  {
    long usedMem1 = usedMemory();
    // Starting at Long.MAX_VALUE makes the first pass always run, since any real usage is smaller.
    long usedMem2 = Long.MAX_VALUE;
    int i = 0;
    for (; (usedMem1 < usedMem2)&&(i<500); ++ i)
    {
      s_runtime.runFinalization();
      s_runtime.gc();
      Thread.currentThread().yield();

      usedMem2 = usedMem1;
      usedMem1 = usedMemory();
    }
  }
  
  public static void main(String[] args){
	    try
	    {
	      runGC();
	      long memory = usedMemory();
	      final int iNum=2000000;
	      int[] array = new int[iNum];          // create array

	      for (int i=0; i<iNum; ++i){              // just to use the array,
	        array[i] = i;                     // so javac and JIT won't
	      }                                   // optimize it away.

	      runGC();
	      // Prints the difference in kilobytes using integer division. The array alone needs about
	      // 2,000,000 × 4 = 8,000,000 bytes, roughly 7812K, plus anything else allocated in
	      // between.
	      System.out.println(((usedMemory()-memory)/1024)+"K");
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
  }
}
