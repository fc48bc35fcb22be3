/*
 * Holds one process-wide privilege executor and one data filter in static fields. Both are set and
 * read through static accessors. Each getter returns null until its setter has run.
 */
package com.gallavel.privilege;

public class PrivilegeUtil {
	
	private static IPrivilegeExecutor executor;
	private static IPrivilegeDataFilter dataFilter; 
	
	public static void setPrivilegeExecutor(IPrivilegeExecutor executor){
		PrivilegeUtil.executor=executor;
	}
	
	public static IPrivilegeExecutor getPrivilegeExecutor(){
		return PrivilegeUtil.executor;
	}
	
	public static void setPrivilegeDataFilter(IPrivilegeDataFilter dataFilter){
		PrivilegeUtil.dataFilter=dataFilter;
	}
	
	public static IPrivilegeDataFilter getPrivilegeDataFilter(){
		return PrivilegeUtil.dataFilter;
	}
}
