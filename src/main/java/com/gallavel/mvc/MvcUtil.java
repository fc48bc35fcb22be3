/*
 * Splits the request's path info on "/" and returns its first two segments as service and method
 * names.
 */
package com.gallavel.mvc;

import javax.servlet.http.HttpServletRequest;

/**
 * 从/service/{service}/{method}形式的请求路径中取服务名与方法名
 */
public class MvcUtil {

	/**
	 * @return 服务名，路径中没有时为null
	 */
	public static String getServiceName(HttpServletRequest req) {
		return getServiceAndMethod(req)[0];
	}

	/**
	 * @return {服务名, 方法名}，路径中没有的部分为null
	 */
	public static String[] getServiceAndMethod(HttpServletRequest req) {
		String[] result = new String[2];
		String path = req.getPathInfo();
		if (path == null)
			return result;
		String[] parts = path.split("/");
		// parts[0]是开头"/"之前的空串
		for (int i = 0; i < 2 && i + 1 < parts.length; i++) {
			// Examples: "/user/list" splits to ["", "user", "list"] and gives {"user", "list"};
			// "/user" gives {"user", null}; "//list" gives {null, "list"}; and since split drops
			// trailing empty parts, "/user/" gives {"user", null}.
			result[i] = parts[i + 1].length() > 0 ? parts[i + 1] : null;
		}
		return result;
	}
}
