/*
 * Builds a ConcurrentLRUHashMap with argument 2 and an empty HashMap, then does nothing more with
 * either.
 */
package com.gallavel.test.util;

import com.gallavel.util.ConcurrentLRUHashMap;

import java.util.HashMap;
import java.util.Map;

public class LRUMapTest {
    public static void main(String[] args) {
        ConcurrentLRUHashMap<String, String>  cm = new ConcurrentLRUHashMap<String, String>(2);
        Map<String, String> m1 = new HashMap<String, String>();
    }
}
