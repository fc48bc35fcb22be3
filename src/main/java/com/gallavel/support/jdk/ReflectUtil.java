/*
 * Invokes a method reflectively and rethrows checked reflection failures unchecked.
 */
package com.gallavel.support.jdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射帮助类
 */
public class ReflectUtil {

	/**
	 * 调用方法并返回结果；反射失败以非受检异常抛出
	 */
	public static Object invokeMethod(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// The cause becomes the exception the invoked method itself threw, not the
			// InvocationTargetException wrapper.
			throw new IllegalStateException(e.getTargetException());
		}
	}
}
