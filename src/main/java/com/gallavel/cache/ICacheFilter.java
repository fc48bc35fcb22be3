/*
 * Callback contract receiving one ICacheObject through a single method.
 */
package com.gallavel.cache;

public interface ICacheFilter {
    void doFileter(ICacheObject cacheObject);
}
