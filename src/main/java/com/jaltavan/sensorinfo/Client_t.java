/*
 * Holds one socket to the gateway and hands out its input and output streams.
 */
package com.jaltavan.sensorinfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The TCP connection to the sensor gateway that SocketTheadManager opens.
 */
public class Client_t {
	private Socket socket;

	public Client_t(String ip, int port) throws UnknownHostException,
			IOException {
		// The socket connects here, so an unknown or unreachable host throws from the constructor.
		socket = new Socket(ip, port);
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() {
		try {
			// A failed close is only printed, never thrown.
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
