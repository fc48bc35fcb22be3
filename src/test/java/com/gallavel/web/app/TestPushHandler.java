package com.gallavel.web.app;

import com.gallavel.mvc.push.AbstractPushMsgHandle;
import com.gallavel.mvc.push.PushMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The push plugin's handler for msgType 2; records what it is handed. */
public class TestPushHandler extends AbstractPushMsgHandle {
	/**
	 * Copy-on-write list, so handlers that run on other threads can add while a test reads.
	 */
	public static final List<Object[]> received = new CopyOnWriteArrayList<Object[]>();

	@Override
	public boolean handleMsg(PushMsg<?> msg, String userName) {
		// Each entry is a pair: the message, then the user name.
		received.add(new Object[] { msg, userName });
		return true;
	}
}
