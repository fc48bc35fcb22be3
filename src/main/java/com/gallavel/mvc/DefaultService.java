/*
 * Dispatches a request to a public method of the service object by reflection.
 * MvcUtil.getServiceAndMethod supplies the service and method names. The method with the
 * request/response/context signature is then looked up on the concrete class, cached, and invoked.
 * Its String return becomes the forward target. A null method name, a missing method or a failed
 * call yields null.
 */
package com.gallavel.mvc;

import com.gallavel.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultService implements IService {
	/**
	 * Shared by every instance and subclass, keyed as "serviceName.method", so each service name
	 * keeps its own entries.
	 */
	private static Map<String, Method> methodCache = new ConcurrentHashMap<String, Method>();

	@Override
	public String execute(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) {
		String[] serviceNames = MvcUtil.getServiceAndMethod(req);
		String serviceName = serviceNames[0];
		String method = serviceNames[1];

		if (method != null) {
			Method target = null;
			if (methodCache.containsKey(serviceName + "." + method)) {
				target = methodCache.get(serviceName + "." + method);
			} else {
				// getMethod finds only public methods, inherited ones included, whose parameters
				// are exactly these three types.
				Class[] paras = { HttpServletRequest.class, HttpServletResponse.class, ServletContext.class };
				try {
					target = this.getClass().getMethod(method, paras);
					methodCache.put(serviceName + "." + method, target);
				} catch (NoSuchMethodException | SecurityException e) {
					LogUtil.warn(this.getClass().getName(),
							String.format("illegal request(%s,%s):%s", serviceName, method, e.getMessage()));
					return null;
				}
			}
			Object result = null;
			try {
				// An exception thrown inside the target arrives wrapped in
				// InvocationTargetException and is caught below, leaving result null.
				result = target.invoke(this, req, rep, sc);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}
			// Target methods return a String key or null, where null means no forward.
			return (String) result;
		}
		return null;
	}
}
