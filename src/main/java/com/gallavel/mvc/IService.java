/*
 * Contract for dispatched services. DispatchServlet calls execute once per request and forwards
 * using the returned key, where null means no forward.
 */
package com.gallavel.mvc;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IService {
	/**
	 * 执行业务Service，参数不可抛出异常，返回Servlet转向地址
	 */
	public String execute(HttpServletRequest req, HttpServletResponse rep, ServletContext sc);

}
