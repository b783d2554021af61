/*
 * Runs SocketTheadManager against a real loopback ServerSocket that plays the gateway. The tests
 * check the request bytes the manager sends, answer with a frame and wait for the decoded
 * broadcast. They also check when the reconnect callback fires and when it must not. Each test
 * gets its manager from connect(), and tearDown releases the last one.
 */
package com.jaltavan.sensorinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SocketTheadManagerTest {
	private ServerSocket gateway;
	private SocketTheadManager manager;

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port. The 5 s accept timeout makes a test fail instead of hang when
		// no connection comes.
		gateway = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		gateway.setSoTimeout(5000);
	}

	@After
	public void tearDown() throws Exception {
		if (manager != null)
			manager.release();
		gateway.close();
	}

	private SocketTheadManager connect() throws Exception {
		return SocketTheadManager.getSocketThreadManager("127.0.0.1", gateway.getLocalPort());
	}

	@Test
	public void pollsGatewayAndBroadcastsDecodedReading() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String action = "com.jaltavan.sensorinfo.poll.";
		SensorFrameFilter filter = SensorFrameFilter.getinstance(app);
		filter.setAction(action);
		LinkedBlockingQueue<Intent> received = new LinkedBlockingQueue<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(action + SensorCollection.SensorID.SHT));
		byte[] request = { SensorInfoCMD.SOF1, ModulesType.ALL, 6, 0, 0, SensorInfoCMD.EOF };

		CountDownLatch reconnect = new CountDownLatch(1);
		manager = connect();
		manager.setFilter(filter);
		manager.setSenddata(request);
		manager.setReconnetInterface(reconnect::countDown);
		manager.startSocketThread();
		try (Socket peer = gateway.accept()) {
			peer.setSoTimeout(5000);
			byte[] got = new byte[request.length];
			// readFully waits for exactly the six request bytes, so a shorter send fails on the 5
			// s read timeout.
			new DataInputStream(peer.getInputStream()).readFully(got);
			assertArrayEquals(request, got);
			peer.getOutputStream().write(
					SensorFrameFilterTest.frame(0, SensorCollection.SensorID.SHT, 3,
							SensorFrameFilterTest.ascii("61..19")));

			Intent intent = null;
			// Each pass idles the main looper so queued broadcasts are delivered, then waits up to
			// 50 ms, about 5 s in all.
			for (int i = 0; intent == null && i < 100; i++) {
				ShadowLooper.idleMainLooper();
				intent = received.poll(50, TimeUnit.MILLISECONDS);
			}
			assertEquals(SensorCollection.SensorID.SHT, intent.getByteExtra("gid", (byte) 0));
			assertEquals(ModulesType.Zigbee_CC2530, intent.getByteExtra("type", (byte) 0));
			assertEquals(3, intent.getByteExtra("sid", (byte) 0));
			assertEquals(61f, SensorCollection.SensorData.SSHT.humi, 0);
			assertEquals(19f, SensorCollection.SensorData.SSHT.temp, 0);

			// Lets the input thread block in its next read, which release() then ends while the
			// gateway still holds the connection open.
			Thread.sleep(300);
			manager.release();
			// Ending the connection through release() is expected not to call the reconnect
			// interface.
			assertFalse(reconnect.await(500, TimeUnit.MILLISECONDS));
		} finally {
			filter.setAction(null);
		}

		// The released manager is not handed out again. gateway.accept() succeeds without
		// startSocketThread, so getSocketThreadManager itself opens the connection; otherwise
		// accept would time out after 5 s.
		SocketTheadManager first = manager;
		manager = connect();
		assertNotSame(first, manager);
		gateway.accept().close();
	}

	@Test
	public void resetOrClosedConnectionAsksToReconnect() throws Exception {
		// Runs once with a reset connection and once with a plain close. Both must reach the
		// reconnect interface within 5 s.
		for (boolean reset : new boolean[] { true, false }) {
			CountDownLatch reconnect = new CountDownLatch(1);
			// No send data, so only the input thread can see the connection go.
			manager = connect();
			manager.setReconnetInterface(reconnect::countDown);
			manager.startSocketThread();
			Socket peer = gateway.accept();
			// A zero linger makes close() reset the connection, so the input thread's read
			// fails; a plain close makes it read the end of the stream.
			if (reset)
				peer.setSoLinger(true, 0);
			peer.close();
			assertTrue(reconnect.await(5, TimeUnit.SECONDS));
			// Released in each pass before the next connect() replaces the field.
			manager.release();
		}
	}

	@Test
	public void startsWithoutSendData() throws Exception {
		AtomicReference<Throwable> uncaught = new AtomicReference<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Records any exception that ends a thread with no handler of its own. The old handler is
		// put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
		try {
			manager = connect();
			manager.startSocketThread();
			// The close sends the input thread to the end of the stream while no reconnect
			// interface is set. The 300 ms sleep gives a failure there time to surface.
			gateway.accept().close();
			Thread.sleep(300);
			assertNull(uncaught.get());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
