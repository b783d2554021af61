package com.jaltavan.sensorinfo;

import android.util.Log;

import java.io.EOFException;
import java.io.InputStream;

public class SocketInputThread extends Thread {
	private volatile Boolean isStart = false;
	private final int BUFFER_SIZE = 512;
	private final String TAG = "SocketInputThread";
	private SensorFrameFilter filter = null;
	private InputStream inputstream;
	public ReConnectSocket reConnectSocket;
	/**
	 * read rate for socket, in ms
	 */
	private int readRate;

	public void setInputstream(InputStream inputstream) {
		this.inputstream = inputstream;
	}

	public void setIsStart(Boolean isStart) {
		this.isStart = isStart;
	}

	/**
	 * set ReConnect Interface
	 * 
	 * @param reConnectSocket
	 */
	public void setReconnetInterface(ReConnectSocket reConnectSocket) {
		this.reConnectSocket = reConnectSocket;
	}

	/** set frame filter **/
	public void setFilter(SensorFrameFilter filter) {
		this.filter = filter;
	}

	@Override
	public void run() {
		byte[] buffers = new byte[BUFFER_SIZE];
		int message_len = BUFFER_SIZE;
		// isStart is checked only after a read burst and a sleep, so clearing it does not stop a
		// blocked read.
		while (isStart) {
			
			try {
				// A read that fills all 512 bytes is taken to mean more data is waiting, so it
				// reads again at once. A short read ends the burst; -1 means the gateway closed the
				// connection, which asks for a reconnect as a failed read does.
				while (message_len == BUFFER_SIZE) {
					message_len = inputstream.read(buffers, 0, BUFFER_SIZE);
					if (message_len < 0)
						throw new EOFException("The gateway closed the connection");
					if (filter!=null&&message_len > 0) {
						if (SensorDataTools.DEBUG)
							Log.d(TAG, "received data: "
									+ SensorDataTools.byte2hex(buffers,
											message_len) + "\r\ndata len = "
									+ message_len);
						filter.FrameFilter(buffers, message_len);
					}
				}
				message_len = BUFFER_SIZE;
			} catch (Exception e) {
				e.printStackTrace();
				// Not after stopSocketThread(), as release() closing the socket also ends up here.
				if (isStart && reConnectSocket != null)
					reConnectSocket.reconnect();
			}
			try {
				sleep(readRate);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** 
	 * @param readRate the readRate to set
	 */
	public void setReadRate(int readRate) {
		this.readRate = readRate;
	}

}
