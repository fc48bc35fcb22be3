/*
 * User with a name and the group it belongs to.
 */
package com.gallavel.privilege;

public interface IUser {
	String getUserName();
	IGroup getUserGroup();
}
