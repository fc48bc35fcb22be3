/*
 * Privilege with an id, a numeric code, a name and the id of its parent privilege.
 */
package com.gallavel.privilege;

public interface IPrivilege {
	long getPrivilegeId();
	int getPrivilegeCode();
	long getParentPrivilegeId();
	String getPrivilegeName();
}
