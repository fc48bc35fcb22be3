package com.gallavel.privilege;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hook run on a request before data access; returning false stops further filtering.
 */
public interface IPrivilegeDataFilter {
	/**
	 * @param req
	 * @param res
	 * @return true继续filter,false不在继续
	 */
	public abstract boolean filter(HttpServletRequest req,HttpServletResponse res);
}
