/*
 * Resource with a name and a privilege string.
 */
package com.gallavel.privilege;

public interface IResource {
    public String getResourceName();
    public String getResourcePrivilege();
}
