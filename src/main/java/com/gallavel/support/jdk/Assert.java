/*
 * Wraps Java assert statements, so these checks run only when assertions are enabled with -ea.
 */
package com.gallavel.support.jdk;

/**
 *	断言
 */
public class Assert {

	public static void notNull(Object assertObject, String msg){
		assert assertObject != null : msg;
	}
	
	public static void isTrue(Boolean assertBool, String msg){
		assert assertBool : msg;
	}
}
