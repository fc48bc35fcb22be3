/*
 * Static guards that redirect the browser unless each named attribute is present and, when values
 * are given, equals the value at the same index. The checks stop at the first failure, and a
 * failed redirect is only printed.
 */
package com.gallavel.mvc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultCheckLogin {

	public static void chkLogin(HttpServletRequest req,HttpServletResponse rep,String[] paras,Object[] values){
		// Starts true, so an empty paras array always redirects.
		boolean b = true;
		for (int i = 0; i < paras.length; i++) {
			Object p = req.getSession().getAttribute(paras[i]);
			b = p==null;
			if(b) break;
			if(values!=null && values.length>=0) {
				Object v = values[i];
				b = !p.equals(v);
				if(b) break;
			}
		}
		
		if(b){
			try {
				rep.sendRedirect(req.getContextPath() + "/index.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void chkLoginReq(HttpServletRequest req,HttpServletResponse rep,String[] paras,Object[] values){
		boolean b = true;
		for (int i = 0; i < paras.length; i++) {
			// Same check, but against request attributes rather than the session.
			Object p = req.getAttribute(paras[i]);
			b = p==null;
			if(b) break;
			if(values!=null && values.length>=0) {
				Object v = values[i];
				b = !p.equals(v);
				if(b) break;
			}
		}
		
		if(b){
			try {
				rep.sendRedirect(req.getContextPath() + "/index.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void chkLogin(HttpServletRequest req,HttpServletResponse rep,String[] paras,Object[] values,String url){
		boolean b = true;
		for (int i = 0; i < paras.length; i++) {
			Object p = req.getSession().getAttribute(paras[i]);
			b = p==null;
			if(b) break;
			if(values!=null && values.length>=0) {
				Object v = values[i];
				b = !p.equals(v);
				if(b) break;
			}
		}
		
		if(b){
			try {
				// The url argument becomes the query string of DispatchServlet.
				rep.sendRedirect(req.getContextPath() + "/DispatchServlet?" + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
