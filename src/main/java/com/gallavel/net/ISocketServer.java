/*
 * Contract for a socket server that can be started, stopped, given a port and asked for its
 * status.
 */
package com.gallavel.net;

public interface ISocketServer {

	public void start();

	public void stop();

	public void setPort(int port);

	public int getStatus();

}
