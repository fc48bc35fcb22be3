/*
 * Implements task, socket-server and privilege-executor callbacks that append strings to one
 * shared static list, so a test can read which lifecycle calls were made and in what order. The
 * query methods of Privilege return null or false and its update and remove methods do nothing;
 * initResourcePrivilege is its only method that records an event.
 */
package com.gallavel.web.app;

import com.gallavel.net.ISocketServer;
import com.gallavel.privilege.IPrivilege;
import com.gallavel.privilege.IPrivilegeExecutor;
import com.gallavel.privilege.IResource;
import com.gallavel.privilege.IRole;
import com.gallavel.privilege.IUser;
import com.gallavel.task.ITask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The start-up plugins an application names in its task and privilege plugins; each records what it is told. */
public class TestTasks {
	/**
	 * CopyOnWriteArrayList lets callbacks on other threads append while a test iterates the list.
	 */
	public static final List<String> events = new CopyOnWriteArrayList<String>();

	public static class ThreadTask implements Runnable {
		/**
		 * Stays null if setInitPara is never called, and run then records "run:null".
		 */
		private String initPara;

		public void setInitPara(String initPara) {
			this.initPara = initPara;
		}

		@Override
		public void run() {
			events.add("run:" + initPara);
		}
	}

	public static class Task implements ITask {
		public void startTask() {
			events.add("startTask");
		}

		public void stopTask() {
			events.add("stopTask");
		}
	}

	public static class Socket implements ISocketServer {
		/**
		 * Defaults to 0 when setPort is not called, so start records "start:0".
		 */
		private int port;

		public void start() {
			events.add("start:" + port);
		}

		public void stop() {
			events.add("stop:" + port);
		}

		public void setPort(int port) {
			this.port = port;
		}

		public int getStatus() {
			// Returns 0 whether or not start or stop has run.
			return 0;
		}
	}

	public static class Privilege implements IPrivilegeExecutor {
		public void initResourcePrivilege() {
			events.add("initResourcePrivilege");
		}

		public IRole[] getAllRole() {
			return null;
		}

		public IUser[] getAllUsers() {
			return null;
		}

		public IRole[] getUserRole(IUser user) {
			return null;
		}

		public IPrivilege[] getRolePrivilege(IRole role) {
			return null;
		}

		public String buildUserPrivileges(String userName) {
			return null;
		}

		public void updateRole(IRole role, IPrivilege[] privileges) {
		}

		public void removeRole(IRole role) {
		}

		public void updateUser(IUser user, IRole[] roles) {
		}

		public void removeUser(IUser user) {
		}

		public boolean checkUserPrivilege(String userName, String pTags) {
			// Denies every check; this overload and the two below return false for any input.
			return false;
		}

		public boolean checkUserPrivilege(IUser user, IResource res) {
			return false;
		}

		public boolean checkUserPrivilege(IUser user, String key, String tag) {
			return false;
		}

		public boolean allAnonymousAccess(String key, String tag) {
			return false;
		}
	}
}
