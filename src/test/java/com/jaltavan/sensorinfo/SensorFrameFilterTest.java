/*
 * Feeds hand-built gateway frames to FrameFilter and checks what comes out: values left in the
 * static SensorData fields, intents Robolectric records as broadcast, and messages logged under
 * the SensorFrameFilter tag. Because the fields are static, each check reads values that the same
 * test has just written or preset.
 */
package com.jaltavan.sensorinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SensorFrameFilterTest {
	static final String ACTION = "com.jaltavan.sensorinfo.test.";
	private Application app;
	private SensorFrameFilter filter;

	/** 0xFE, type, LEN, CMD1, CMD2, error flag, payload, gid, sid, 0x0A **/
	static byte[] frame(int errflg, int gid, int sid, int... payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SensorInfoCMD.SOF1);
		out.write(ModulesType.Zigbee_CC2530);
		// LEN counts the whole frame: six header bytes, the payload, then gid, sid and the end
		// byte. A two-byte payload therefore gives 11.
		out.write(payload.length + 9);
		out.write(0);
		out.write(0);
		out.write(errflg);
		for (int b : payload)
			out.write(b);
		out.write(gid);
		out.write(sid);
		out.write(SensorInfoCMD.EOF);
		return out.toByteArray();
	}

	static int[] ascii(String text) {
		// Each character becomes one frame byte, because ByteArrayOutputStream.write keeps only
		// the low eight bits.
		return text.chars().toArray();
	}

	private void filter(byte[] b) {
		filter.FrameFilter(b, b.length);
	}

	private List<Intent> broadcasts() {
		return shadowOf(app).getBroadcastIntents();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		filter = SensorFrameFilter.getinstance(app);
		filter.setAction(ACTION);
	}

	@After
	public void tearDown() {
		filter.setAction(null);
	}

	@Test
	public void decodesEachKindOfPayload() {
		// Three signed big-endian 16-bit values: 0xFF9C is 65436, and less 65536 that gives -100.
		// 0x0064 gives 100 and 0x0001 gives 1.
		filter(frame(0, SensorCollection.SensorID.MFS, 1, 0xFF, 0x9C, 0, 100, 0, 1));
		assertEquals(-100, SensorCollection.SensorData.SMFS.x);
		assertEquals(100, SensorCollection.SensorData.SMFS.y);
		assertEquals(1, SensorCollection.SensorData.SMFS.z);

		// Humidity and temperature travel as ASCII text, split by two dots.
		filter(frame(0, SensorCollection.SensorID.SHT, 2, ascii("45..23")));
		assertEquals(45f, SensorCollection.SensorData.SSHT.humi, 0);
		assertEquals(23f, SensorCollection.SensorData.SSHT.temp, 0);

		filter(frame(0, SensorCollection.SensorID.AFLW, 3, ascii("1.250")));
		// AFLW text "1.250" is stored as 1250, while CO2 text "415.5" below keeps its value.
		assertEquals(1250f, SensorCollection.SensorData.SAFLW.i, 0);

		filter(frame(0, SensorCollection.SensorID.CO2, 3, ascii("415.5")));
		assertEquals(415.5f, SensorCollection.SensorData.SCO2.co2, 0);

		filter(frame(0, SensorCollection.SensorID.IRDS, 4, 1));
		// A 0xFF status does not replace the 1 stored by the frame before it.
		filter(frame(0, SensorCollection.SensorID.IRDS, 4, 0xFF));
		assertEquals(1, SensorCollection.SensorData.SIRDS.status);

		// RFID bytes are stored as upper-case hex text, two digits a byte.
		filter(frame(0, SensorCollection.SensorID.RFID_13560K, 5, 0x0A, 0xBC, 0x12));
		assertEquals("0ABC12", SensorCollection.SensorData.DAT_RFID_13560K.number);

		Intent last = broadcasts().get(broadcasts().size() - 1);
		// The type extra comes from the frame's second byte, and sid from the byte after gid.
		assertEquals(ACTION + SensorCollection.SensorID.RFID_13560K, last.getAction());
		assertEquals(SensorCollection.SensorID.RFID_13560K, last.getByteExtra("gid", (byte) 0));
		assertEquals(ModulesType.Zigbee_CC2530, last.getByteExtra("type", (byte) 0));
		assertEquals(5, last.getByteExtra("sid", (byte) 0));
	}

	@Test
	public void decodesTwoFramesInOneBuffer() {
		byte[] a = frame(0, SensorCollection.SensorID.LLUX, 1, 0x01, 0x02);
		byte[] b = frame(0, SensorCollection.SensorID.SNOW, 2, 7);
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		// Both frames in the one buffer are decoded in turn, each with its own broadcast. The LLUX
		// bytes 0x01, 0x02 give 258.
		filter(both);
		assertEquals(0x0102, SensorCollection.SensorData.SLLUX.llux);
		assertEquals(7, SensorCollection.SensorData.SSNOW.status);
		assertEquals(2, broadcasts().size());
	}

	@Test
	public void storesNothingFromRejectedFrames() {
		SensorCollection.SensorData.SSMOG.status = 3;
		// Frames with a nonzero error flag (0x80 or 0x01) are dropped, and so is a frame whose
		// last byte is not 0x0A.
		filter(frame(0x80, SensorCollection.SensorID.SMOG, 1, 9));
		filter(frame(0x01, SensorCollection.SensorID.SMOG, 1, 9));
		byte[] noEnd = frame(0, SensorCollection.SensorID.SMOG, 1, 9);
		noEnd[noEnd.length - 1] = 0x0B;
		filter(noEnd);
		assertEquals(3, SensorCollection.SensorData.SSMOG.status);
		assertTrue(broadcasts().isEmpty());
		assertTrue(hasLog("Sensor error! Error ID:0"));

		// A two-byte SHT payload is rejected as too short and logs its own message.
		filter(frame(0, SensorCollection.SensorID.SHT, 1, ascii("45")));
		assertTrue(broadcasts().isEmpty());
		assertTrue(hasLog("Sensor data too short! Sensor ID:8"));
	}

	@Test
	public void broadcastsNothingWithoutAction() {
		filter.setAction(null);
		// Without an action the value is still stored; only the broadcast is skipped and a warning
		// is logged.
		filter(frame(0, SensorCollection.SensorID.SHK, 1, 2));
		assertEquals(2, SensorCollection.SensorData.SSHK.status);
		assertTrue(broadcasts().isEmpty());
		assertTrue(hasLog("your action is null, the Broadcast will not work!"));
	}

	static boolean hasLog(String msg) {
		// Matches whole messages logged under the SensorFrameFilter tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorFrameFilter"))
			if (item.msg.equals(msg))
				return true;
		return false;
	}
}
