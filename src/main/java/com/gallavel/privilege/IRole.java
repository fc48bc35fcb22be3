/*
 * Role with a name, a numeric id and a parent role.
 */
package com.gallavel.privilege;

public interface IRole {
	IRole getParentRole();
	String getRoleName();
	long getRoleId();
}
