/*
 * Wraps log4j with logger lookups by name, cached in a concurrent map. Each level method fetches
 * the logger and forwards the message to it.
 */
package com.gallavel.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class LogUtil {
	private static Map<String,Logger> loggers= new ConcurrentHashMap<String,Logger>();
	/**
	 * The check and the put are separate steps, so two threads can look up the same name at once.
	 * log4j returns the same logger for a given name, so the map still ends up with one entry.
	 */
	private static Logger getLogger(String classOrLogName) {
		if(loggers.containsKey(classOrLogName)) {
			return loggers.get(classOrLogName);
		}else {
			Logger logger=Logger.getLogger(classOrLogName);
			loggers.put(classOrLogName, logger);
			return logger;
		}
	}
	public static void debug(String classOrLogName, Object message) {
		Logger logger=getLogger(classOrLogName);
		logger.debug(message);
	}
	public static void info(String classOrLogName,Object message) {
		Logger logger=getLogger(classOrLogName);
		logger.info(message);
	}
	public static void warn(String classOrLogName,Object message) {
		Logger logger=getLogger(classOrLogName);
		logger.warn(message);
	}
	public static void error(String classOrLogName,Object message) {
		Logger logger=getLogger(classOrLogName);
		logger.error(message);
	}
	
}
