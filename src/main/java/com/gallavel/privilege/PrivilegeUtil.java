package com.gallavel.privilege;

/**
 * Static holder for the process-wide executor and data filter; both stay null until set, and the
 * last setter call wins.
 */
public class PrivilegeUtil {
	
	private static IPrivilegeExecutor exector;
	private static IPrivilegeDataFilter dataFilter; 
	
	public static void setPrivilegeExecutor(IPrivilegeExecutor exector){
		PrivilegeUtil.exector=exector;
	}
	
	public static IPrivilegeExecutor getPrivilegeExecutor(){
		return PrivilegeUtil.exector;
	}
	
	public static void setPrivilegeDataFilter(IPrivilegeDataFilter dataFilter){
		PrivilegeUtil.dataFilter=dataFilter;
	}
	
	public static IPrivilegeDataFilter getPrivilegeDataFilter(){
		return PrivilegeUtil.dataFilter;
	}
}
