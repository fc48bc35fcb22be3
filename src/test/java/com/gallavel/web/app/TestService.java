/*
 * Serves test endpoints that each take the request, response and servlet context. echo, find and
 * bind write their output straight to the response and return null, secure also returns null, and
 * list returns the view name "list". The static counter lets tests see how often echo ran.
 */
package com.gallavel.web.app;

import com.gallavel.annotation.api.Api;
import com.gallavel.annotation.api.ApiConst;
import com.gallavel.annotation.api.ApiPara;
import com.gallavel.db.Person;
import com.gallavel.db.dao.BaseDao;
import com.gallavel.db.dao.query.QueryCriteria;
import com.gallavel.mvc.DefaultCheckLogin;
import com.gallavel.mvc.DefaultService;
import com.gallavel.util.HttpUtil;
import com.gallavel.util.JsonUtil;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** A service as an application writes one. */
public class TestService extends DefaultService {
	/**
	 * Static, so it is shared by every instance and tests can read it without reaching the service
	 * object; only echo increments it.
	 */
	public static final AtomicInteger calls = new AtomicInteger();

	@Api(name = "echo", group = "user", comments = "回显", in = {
			@ApiPara(name = "x", dataType = ApiConst.DataType.STRING, comments = "内容") }, out = {
			@ApiPara(name = "body", dataType = ApiConst.DataType.STRING, comments = "方法:内容") })
	public String echo(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws IOException {
		calls.incrementAndGet();
		// A GET with x=hi writes "GET:hi"; without x, string concatenation of the null parameter
		// writes "GET:null".
		rep.getWriter().write(req.getMethod() + ":" + req.getParameter("x"));
		return null;
	}

	/** Lists people by qry_{field}_{op} parameters, as a service does with HttpUtil and BaseDao. */
	public String find(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws IOException {
		QueryCriteria qc = HttpUtil.getQueryCriteria(req, true, "id,name,age");
		// A new BaseDao on "druid" is built for each call, and the query result is written as
		// JSON.
		rep.getWriter().write(JsonUtil.toJSON(new BaseDao("druid").qry(qc, Person.class)));
		return null;
	}

	/** Binds a person from the request parameters. */
	public String bind(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) throws IOException {
		// A missing fields parameter stays null and is passed on as null; fields=name,age becomes
		// ["name","age"].
		String[] fields = req.getParameter("fields") == null ? null : req.getParameter("fields").split(",");
		rep.getWriter().write(JsonUtil.toJSON(HttpUtil.getBean(req, Person.class, true, fields)));
		return null;
	}

	/** A page that wants the login kept in the session, as given by the login parameter. */
	public String secure(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) {
		// The login parameter is stored under "user" before the check, so the check in this same
		// request already sees it.
		if (req.getParameter("login") != null)
			req.getSession().setAttribute("user", req.getParameter("login"));
		// The result of chkLogin is ignored; this method returns null either way.
		DefaultCheckLogin.chkLogin(req, rep, new String[] { "user" }, null, "user/list");
		return null;
	}

	public String list(HttpServletRequest req, HttpServletResponse rep, ServletContext sc) {
		return "list";
	}
}
