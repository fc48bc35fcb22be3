/*
 * Handler that accepts every message without acting on it.
 */
package com.gallavel.mvc.push;

public class DefaultPushMsgHandle extends AbstractPushMsgHandle {

	@Override
	public boolean handleMsg(PushMsg<?> msg, String userName) {
		return true;
	}

}
