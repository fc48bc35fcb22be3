package com.gallavel;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * An HttpServletRequest that answers getParameter from a map; for library calls that only read
 * parameters.
 */
public class FakeRequest {
	public static HttpServletRequest of(Map<String, String> params) {
		return (HttpServletRequest) Proxy.newProxyInstance(FakeRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					if (method.getName().equals("getParameter"))
						return params.get(args[0]);
					if (method.getName().equals("getParameterNames"))
						return java.util.Collections.enumeration(params.keySet());
					// Any other method, including toString, equals and hashCode, throws. A test
					// touching more than parameters fails at once.
					throw new UnsupportedOperationException(method.getName());
				});
	}
}
