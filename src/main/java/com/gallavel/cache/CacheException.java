/*
 * Unchecked exception for cache failures, so callers need not declare or catch it.
 */
package com.gallavel.cache;

/**
 * 缓存操作异常
 */
public class CacheException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
