/*
 * Handles one decoded push message type; dataClass names its payload class.
 */
package com.gallavel.mvc.push;

public interface IPushMsgHandler {
	boolean handleMsg(PushMsg<?> msg,String userName);
	boolean isAuth();
	void setAuth(boolean auth);
	String getDataClass();
	void setDataClass(String dataClass);
}
