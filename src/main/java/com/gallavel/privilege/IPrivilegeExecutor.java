/*
 * Declares the privilege operations the program calls. They list all roles and users, look up a
 * user's roles and a role's privileges, and replace or remove a role or user together with its
 * assignments. Others build a privilege string for a user name and check access by tag string, by
 * resource, or by key and tag. One tests whether a key and tag are open to anonymous access.
 */
package com.gallavel.privilege;

public interface IPrivilegeExecutor {

	public abstract IRole[] getAllRole();
	
	public abstract IUser[] getAllUsers();
	
	public abstract IRole[] getUserRole(IUser user);
	
	public abstract IPrivilege[] getRolePrivilege(IRole role);
	
	public abstract void initResourcePrivilege();

	public abstract String buildUserPrivileges(String userName);
	
	public abstract void updateRole(IRole role,IPrivilege[] privileges);
	
	public abstract void removeRole(IRole role);
	
	public abstract void updateUser(IUser user,IRole[] roles);
	
	public abstract void removeUser(IUser user);
	
    /**
     * 检查用户是否有指定权限
     * @param userName
     * @param pTags
     * @return
     */
	public abstract boolean checkUserPrivilege(String userName,String pTags);
	
	/**
	 * 检查用户是否有资源的访问权限
	 * @param user
	 * @param res
	 * @return
	 */
    public abstract boolean checkUserPrivilege(IUser user,IResource res);

	public abstract boolean checkUserPrivilege(IUser user,String key,String tag);
	
	/**
	 * 判断资源标签控制是否开发为无登录访问
	 * @param key
	 * @param tag
	 * @return
	 */
	public abstract boolean allAnonymousAccess(String key,String tag);
}
