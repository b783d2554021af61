/*
 * Callback the socket input and output threads call after an I/O failure.
 */
package com.jaltavan.sensorinfo;

public interface ReConnectSocket {
	public void reconnect();
}
