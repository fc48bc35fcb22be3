/*
 * Declares one callback for registering a service name as an anonymous service.
 */
package com.gallavel.mvc;

public interface IFilter {
	/**
	 * 添加匿名服务
	 */
	public void addAnonymousService(String serviceName);

}
