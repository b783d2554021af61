/*
 * Builds the manager, the frame filter and a request frame, registers one receiver per sensor
 * group, starts the manager, then idles the Robolectric main looper until the time is up and
 * releases the manager. The filter keeps readings in static SensorData fields, and its intents
 * only say which group changed.
 */
package com.jaltavan.sensorinfo.example;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavan.sensorinfo.ModulesType;
import com.jaltavan.sensorinfo.SensorCollection.SensorData;
import com.jaltavan.sensorinfo.SensorCollection.SensorID;
import com.jaltavan.sensorinfo.SensorFrameFilter;
import com.jaltavan.sensorinfo.SensorInfoCMD;
import com.jaltavan.sensorinfo.SocketTheadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does an app's part: polls the gateway (stubs/GatewayStub.java here) and prints each reading.
 * mvn -q test -Dtest=SensorInfoExample -Dgateway.host=127.0.0.1 -Dgateway.port=6000 -Dseconds=5
 * -Ddebug=true
 */
@RunWith(RobolectricTestRunner.class)
public class SensorInfoExample {
	/**
	 * Broadcast actions are this prefix followed by the group id in decimal, as ACTION + gid below
	 * builds them.
	 */
	private static final String ACTION = "com.jaltavan.sensorinfo.example.";
	/**
	 * Only these groups get a receiver, so frames of other groups are printed by nobody.
	 */
	private static final byte[] GIDS = { SensorID.MFS, SensorID.LLUX, SensorID.SHT, SensorID.AFLW,
			SensorID.IRDS, SensorID.RFID_13560K };

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLog.stream = System.out;
		SocketTheadManager manager = SocketTheadManager.getSocketThreadManager(
				System.getProperty("gateway.host", "127.0.0.1"),
				Integer.getInteger("gateway.port", 6000));
		SensorFrameFilter filter = SensorFrameFilter.getinstance(app);
		filter.setAction(ACTION);
		manager.setFilter(filter);
		// Request frame: start byte, module type ALL, length 6 counting all six bytes, two zero
		// command bytes, then the end byte.
		manager.setSenddata(new byte[] { SensorInfoCMD.SOF1, ModulesType.ALL, 6, 0, 0,
				SensorInfoCMD.EOF });
		manager.setDebug(Boolean.getBoolean("debug"));
		manager.setReconnetInterface(() -> System.out.println("the library asks to reconnect"));

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				byte gid = intent.getByteExtra("gid", (byte) 0);
				System.out.println(readings(gid) + " type="
						+ ModulesType.getModulesType(intent.getByteExtra("type", (byte) 0))
						+ " sid=" + intent.getByteExtra("sid", (byte) 0));
			}
		};
		// A single receiver serves every group, and each IntentFilter matches one action.
		for (byte gid : GIDS)
			app.registerReceiver(receiver, new IntentFilter(ACTION + gid));
		manager.startSocketThread();

		// With the default of 5 seconds the run lasts 5000 ms, which is about 100 passes of 50 ms.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 5);
		while (System.currentTimeMillis() < end) {
			// Queued broadcasts reach the receiver only as the main looper is idled here.
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		manager.release();
	}

	/**
	 * Reads the static fields as they stand when the receiver runs, so a newer frame of the same
	 * group may already have replaced the values it announced.
	 */
	private static String readings(byte gid) {
		switch (gid) {
		case SensorID.MFS:
			return "MFS x=" + SensorData.SMFS.x + " y=" + SensorData.SMFS.y + " z=" + SensorData.SMFS.z;
		case SensorID.LLUX:
			return "LLUX llux=" + SensorData.SLLUX.llux;
		case SensorID.SHT:
			return "SHT humi=" + SensorData.SSHT.humi + " temp=" + SensorData.SSHT.temp;
		case SensorID.AFLW:
			return "AFLW i=" + SensorData.SAFLW.i;
		case SensorID.IRDS:
			return "IRDS status=" + SensorData.SIRDS.status;
		// Any gid not matched above prints as RFID_13560K, the last group in GIDS.
		default:
			return "RFID_13560K number=" + SensorData.DAT_RFID_13560K.number;
		}
	}
}
