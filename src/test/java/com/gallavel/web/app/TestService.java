package com.gallavel.web.app;

import com.gallavel.annotation.api.Api;
import com.gallavel.annotation.api.ApiConst;
import com.gallavel.annotation.api.ApiPara;
import com.gallavel.mvc.DefaultService;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A service as an application writes one. */
public class TestService extends DefaultService {
	public static final AtomicInteger calls = new AtomicInteger();

	@Api(name = "echo", group = "user", comments = "回显", in = {
			@ApiPara(name = "x", dataType = ApiConst.DataType.STRING, comments = "内容") }, out = {
			@ApiPara(name = "body", dataType = ApiConst.DataType.STRING, comments = "方法:内容") })
	public String echo(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws IOException {
		calls.incrementAndGet();
		rep.getWriter().write(req.getMethod() + ":" + req.getParameter("x"));
		return null;
	}

	public String list(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) {
		return "list";
	}
}
