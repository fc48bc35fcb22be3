/*
 * Holds the auth flag and payload class name every handler exposes, leaving subclasses only
 * handleMsg to write.
 */
package com.gallavel.mvc.push;

public abstract class AbstractPushMsgHandle implements IPushMsgHandler {
	private boolean auth;
	private String dataClass;//类名

	public final boolean isAuth() {
		return auth;
	}
	public final void setAuth(boolean auth) {
		this.auth = auth;
	}
	public final String getDataClass() {
		return dataClass;
	}
	public final void setDataClass(String dataClass) {
		this.dataClass = dataClass;
	}

}
