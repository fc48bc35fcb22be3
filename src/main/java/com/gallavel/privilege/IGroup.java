/*
 * Group with a numeric id and a name.
 */
package com.gallavel.privilege;

public interface IGroup {
	long getGroupId();
	String getGroupName();
}
