package com.gallavel.db.dao;

/**
 * <p>
 * MincoderException
 * </p>
 * 最小编码单元处理异常
 */
public class MincoderException extends Exception {
	/**
	 * Wraps the cause so callers only have to handle this one checked type.
	 */
	public MincoderException(Exception e) {
		super(e);
	}
}
