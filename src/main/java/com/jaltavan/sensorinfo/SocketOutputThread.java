package com.jaltavan.sensorinfo;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public class SocketOutputThread extends Thread {
	public final String TAG = "SocketOutputThread";
	private volatile Boolean isStart = false;
	private OutputStream outputstream = null;
	public byte[] sendBuffer;
	public ReConnectSocket reConnectSocket;

	/**
	 * send data rate for socket, in ms
	 */
	private int sendRate;

	public void setOutputstream(OutputStream os) {
		this.outputstream = os;
	}

	/**
	 * set ReConnect Interface
	 * 
	 * @param reConnectSocket
	 */
	public void setReconnetInterface(ReConnectSocket reConnectSocket) {
		this.reConnectSocket = reConnectSocket;
	}

	public void setIsStart(Boolean isStart) {
		this.isStart = isStart;
	}

	@Override
	public void run() {

		// Resends the same sendBuffer every sendRate ms until isStart is cleared.
		while (isStart) {
			try {

				// With no stream or no send data set, it only sleeps and polls again.
				if (outputstream != null && sendBuffer != null) {
					outputstream.write(sendBuffer);
					outputstream.flush();
					if (SensorDataTools.DEBUG)
						Log.d(TAG, "send data: "
								+ SensorDataTools.byte2hex(sendBuffer,
										sendBuffer.length));
				}

			} catch (IOException e) {
				e.printStackTrace();
				// Not after stopSocketThread(), as release() closing the socket also ends up here.
				if (isStart && reConnectSocket != null)
					reConnectSocket.reconnect();
			}
			try {
				sleep(sendRate);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 
	 * set Send rate
	 * 
	 * @param sendRate
	 *            the sendRate to set
	 */
	public void setSendRate(int sendRate) {
		this.sendRate = sendRate;
	}

	/** set Send Buffer **/
	public void setSendBuffer(byte[] sendBuffer) {
		this.sendBuffer = sendBuffer;
	}

}
