/*
 * Static helpers that turn bytes into hex text, unsigned numbers and floats, plus the shared DEBUG
 * switch.
 */
package com.jaltavan.sensorinfo;

/**
 * Byte helpers for the socket threads' debug logs and the frame filter's payload decoding.
 */
public class SensorDataTools {
	/**
	 * When set, both socket threads log hex dumps of what they send and receive.
	 */
	public static boolean DEBUG = false;

	/** the first len bytes as upper-case hex, two digits a byte, no separators **/
	public static String byte2hex(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
			sb.append(String.format("%02X", b[i] & 0xff));
		return sb.toString();
	}

	public static String bytesToHexString(byte[] b) {
		return byte2hex(b, b.length);
	}

	/**
	 * len bytes from offset as one unsigned number, first byte most significant.
	 */
	public static long getInt(byte[] b, int offset, int len) {
		long value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (b[offset + i] & 0xff);
		return value;
	}

	/**
	 * len bytes from offset read as ASCII decimal text, such as "23" or "1.250". A range past the
	 * array's end throws IndexOutOfBoundsException.
	 */
	public static float byte2float(byte[] b, int offset, int len) {
		// Text that is not a number, such as "45..23" taken whole, throws NumberFormatException.
		return Float.parseFloat(new String(b, offset, len,
				java.nio.charset.StandardCharsets.US_ASCII));
	}
}
