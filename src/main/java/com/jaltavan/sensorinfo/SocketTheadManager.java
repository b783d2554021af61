/*
 * Keeps one shared connection to a host and port, takes its input and output streams once, and
 * hands them to an input thread and an output thread. The filter, read and send rates and send
 * buffer are stored here and passed to the threads only when startSocketThread runs, so they must
 * be set before that call. release stops both threads, closes the connection and clears the shared
 * instance.
 */
package com.jaltavan.sensorinfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

public class SocketTheadManager {

	private Client_t client;
	private SocketInputThread inputThread;
	private SocketOutputThread outputThread;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private boolean isStarted;
	private static SocketTheadManager instance = null;
	private SensorFrameFilter filter;
	private int sendRate = 2000;
	private int readRate = 100;
	private byte[] senddata;
	public ReConnectSocket reConnectSocket;

	/**
	 * The ip and port only matter on the first call; later calls return the existing instance
	 * whatever arguments they pass, until release clears it.
	 */
	public static SocketTheadManager getSocketThreadManager(String ip, int port)
			throws UnknownHostException, IOException {
		if (instance == null) {
			instance = new SocketTheadManager(ip, port);
		}
		return instance;
	}

	private SocketTheadManager(String ip, int port)
			throws UnknownHostException, IOException {
		client = new Client_t(ip, port);
		if (client != null) {
			// A failure here is only printed, so the stream fields stay null and are still handed
			// to the threads at start.
			try {
				this.inputStream = client.getInputStream();
				this.outputStream = client.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			inputThread = new SocketInputThread();
			outputThread = new SocketOutputThread();
			isStarted = false;
		}

	}

	public void setDebug(Boolean debug) {
		SensorDataTools.DEBUG = debug;
	}

	public void setFilter(SensorFrameFilter filter) {
		this.filter = filter;
	}

	/**
	 * Asks the client again on each call rather than returning the stream captured in the
	 * constructor.
	 */
	public InputStream getInputStream() throws IOException {
		if (client != null) {
			return client.getInputStream();
		} else {
			throw new NullPointerException("The client is null");
		}
	}

	public OutputStream getOutputStream() throws IOException {
		if (client != null) {
			return client.getOutputStream();
		} else {
			throw new NullPointerException("The client is null");
		}
	}

	public void setReconnetInterface(ReConnectSocket inter) {
		inputThread.setReconnetInterface(inter);
		outputThread.setReconnetInterface(inter);
	}

	public void release() {
		stopSocketThread();
		client.close();
		instance = null;

	}

	public void startSocketThread() {
		// isStarted is never reset by stopSocketThread, so a stopped manager cannot start its
		// threads again; calling release and then getting a new instance builds fresh threads.
		if (!isStarted) {
			inputThread.setIsStart(true);
			inputThread.setReadRate(readRate);
			inputThread.setInputstream(inputStream);
			inputThread.setFilter(filter);
			inputThread.start();

			outputThread.setIsStart(true);
			outputThread.setSendRate(sendRate);
			outputThread.setOutputstream(outputStream);
			outputThread.setSendBuffer(senddata);
			outputThread.start();
			isStarted = true;
		}
	}

	public void stopSocketThread() {
		outputThread.setIsStart(false);
		outputThread.interrupt();
		inputThread.setIsStart(false);
		inputThread.interrupt();
	}

	public int getSendRate() {
		return sendRate;
	}

	public void setSendRate(int sendRate) {
		this.sendRate = sendRate;
	}

	public int getReadRate() {
		return readRate;
	}

	public void setReadRate(int readRate) {
		this.readRate = readRate;
	}

	public byte[] getSenddata() {
		return senddata;
	}

	public void setSenddata(byte[] senddata) {
		this.senddata = senddata;
	}

}
