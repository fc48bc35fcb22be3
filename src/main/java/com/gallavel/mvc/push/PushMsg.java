/*
 * Pairs an int message type with a payload of any type for pushing to clients.
 */
package com.gallavel.mvc.push;

/**
 * 推送消息：消息类型与消息内容
 */
public class PushMsg<T> {
	private int msgType;
	private T msg;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public T getMsg() {
		return msg;
	}

	public void setMsg(T msg) {
		this.msg = msg;
	}
}
