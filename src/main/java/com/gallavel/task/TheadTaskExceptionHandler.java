/*
 * Logs any exception that escapes a thread with log4j, recording the thread id and state, the
 * exception class and message, and the full stack trace.
 */
package com.gallavel.task;

import org.apache.log4j.Logger;

/**
 * 线程异常捕获
 */
public class TheadTaskExceptionHandler implements Thread.UncaughtExceptionHandler{
	
	private final Logger log = Logger.getLogger(TheadTaskExceptionHandler.class);
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		log.error(String.format("捕获到线程异常(%d,%s),status:%s,msg,%s", t.getId(), e.getClass().getName(), t.getState(), e.getMessage()), e);
	}

}
