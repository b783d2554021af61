/*
 * Holds the sensor group ids and the static fields that SensorFrameFilter fills with decoded
 * readings. The filter matches each frame's group id against SensorID, writes the matching
 * SensorData fields, then broadcasts that id so a listener knows which fields changed. Every field
 * is static, so there is one copy per process and each new frame overwrites the last value.
 */
package com.jaltavan.sensorinfo;

public class SensorCollection {

	/**
	 * COOR and ROUTE are plain byte codes; the address fields in the nested classes are single
	 * static slots shared by the whole process.
	 */
	public static class ProtocolInfomation {
		public static final byte COOR = 0x00;
		public static final byte ROUTE = 0x01;

		/**
		 * One slot each for the network and parent address, not one per node.
		 */
		public static class Zstack_protocol {
			public static short NwkAddr;
			public static short ParentAddr;
		}

		public static class Wifi_protocol {
			public static int IP;
		}

		public static class BLE_protocol {
			public static short NwdAddr;
		}
	}

	/**
	 * Common data structure to describe a sensor structure.
	 * 
	 */
	public static class SensorMessage {
		/**
		 * Sensor Type
		 */
		public static byte Type;
		/**
		 * error flag
		 */
		public static byte ErrorFlag;
		/**
		 * Sensor gid
		 */
		public static byte Gid;
		/**
		 * sensor sid
		 */
		public static byte Sid;
	}

	/**
	 * Group ids matched against the second-to-last DATA byte of each frame. They are signed bytes,
	 * so values from 0x80 up, such as DIP, compare and print as negatives. SH_SHT has the same
	 * value as SHT, so the filter decodes group id 0x08 as SHT.
	 */
	public static class SensorID {
		/**
		 * three axis accelerometer
		 */
		public static final byte MFS = 0x05;
		/**
		 * Light Lux
		 */
		public static final byte LLUX = 0x06;
		/**
		 * AirPress temperature
		 */
		public static final byte AIRP = 0x07;
		/**
		 * SHT Humidity temperature
		 */
		public static final byte SHT = 0x08;
		/**
		 * TARC Three axis compass
		 */
		public static final byte TRAC = 0x09;
		/**
		 * THER Thermal
		 */
		public static final byte THER = 0x0A;
		/**
		 * RGBV RGBV
		 */
		public static final byte RGBV = 0x0B;
		/**
		 * TRACL
		 */
		public static final byte TRACL = 0x0C;
		/**
		 * 红外吸滤模块传感器对象
		 */
		public static final byte IRDS = 0x40;
		/**
		 * 倾斜 摇晃 模块传感 对象 ( 音符 )
		 */
		public static final byte RSIR = 0x41;
		/**
		 * 雪花传感器
		 */
		public static final byte SNOW = 0x42;
		/**
		 * /摄像头传感器
		 */
		public static final byte SHK = 0x43;
		/**
		 * 烟雾传感器
		 */
		public static final byte SMOG = 0x44;
		/**
		 * 声音 相位 模块
		 */
		public static final byte MCPH = 0x45;
		/**
		 * 门 霍尔 模块传感 对象 ( 音符 )
		 */
		public static final byte HALL = 0x46;
		/**
		 * 火焰传感器
		 */
		public static final byte IRFS = 0x47;
		/**
		 * 红外触摸
		 */
		public static final byte TCIR = 0x48;
		/**
		 * 模块传感 对象 ( 音符 )
		 */
		public static final byte YS17 = 0x49;
		/**
		 * TRACKING walkline
		 */
		public static final byte TRACKING = 0x4A;
		/**
		 * LED&Buzzer
		 */
		public static final byte LEDB = 0x70;
		/**
		 * Decoded as a one-byte status, with a 0xFF byte skipped like the other modules above.
		 */
		public static final byte DMOTO = 0x71;

		/**
		 * 倾角传感器T90
		 */
		public static final byte DIP = (byte) 0xA0;

		/**
		 * AliCurrent
		 */
		public static final byte AFLW = (byte) 0xA1;

		/**
		 * 粉尘传感器
		 */
		public static final byte DUST = (byte) 0xA2;

		/**
		 * 气压传感器
		 */
		public static final byte PRES = (byte) 0xA3;

		/**
		 * 红外测距传感器
		 */
		public static final byte IRCJ = (byte) 0xA4;

		/**
		 * 紫外传感器
		 */
		public static final byte UVB = (byte) 0xA5;
		/**
		 * 可燃气体传感器
		 */
		public static final byte DF940 = (byte) 0xA6;
		/**
		 * CO2传感器
		 */
		public static final byte CO2 = (byte) 0xA7;

		/**
		 * 报警器
		 */
		public static final byte SH_ALV3 = (byte) 0xD9;
		/**
		 * 高浓度可燃气体报警器
		 */
		public static final byte SH_DLC = (byte) 0xD8;
		/**
		 * 砸玻璃报警器
		 */
		public static final byte SH_IFD = (byte) 0xC9;
		/**
		 * 红外吸收传感器
		 */
		public static final byte SH_RSIR = (byte) 0xC8;
		/**
		 * 倾斜摇晃传感器
		 */
		public static final byte SH_WED = (byte) 0xC7;
		/**
		 * 雪花传感器
		 */
		public static final byte SH_VTD = (byte) 0xC6;
		/**
		 * 声音相位传感器
		 */
		public static final byte SH_QJS = (byte) 0xC5;
		/**
		 * 门霍尔传感
		 */
		public static final byte SH_LDE = (byte) 0xC4;
		/**
		 * 红外触摸传感器
		 */
		public static final byte SH_SBE = (byte) 0xC3;
		/**
		 * 电流传感器
		 */
		public static final byte SH_DC = (byte) 0xC1;
		/**
		 * 温湿度传感器
		 */
		public static final byte SH_SHT = 0x08;
		/**
		 * 灯开关
		 */
		public static final byte SH_LAMP = (byte) 0xDB;
		/**
		 * 窗帘开关
		 */
		public static final byte SH_CURTAIN = (byte) 0xDA;

		/**
		 * ID卡(低频)
		 */
		public static final byte RFID_125K = (byte) 0xE0;
		/**
		 * IC卡(高频)
		 */
		public static final byte RFID_13560K = (byte) 0xE1;
		/**
		 * UHF电子标签(超高频)
		 */
		public static final byte RFID_900M = (byte) 0xE2;
		/**
		 * 微波电子标签
		 */
		public static final byte RFID_2400M = (byte) 0xE3;

	}

	/**
	 * Latest reading per sensor. Nothing marks a value as fresh except the broadcast sent after it
	 * is written.
	 */
	public static class SensorData {
		/**
		 * x, y and z come from getInt calls starting at 0, 2 and 4 and are narrowed to short,
		 * keeping only the low 16 bits.
		 */
		public static class SMFS {

			public static short x;
			public static short y;
			public static short z;
		}

		/**
		 * Filled from a two-byte getInt.
		 */
		public static class SLLUX {

			public static int llux;

		}

		/**
		 * airp is read first from offset 0, temp from offset 4.
		 */
		public static class SAIRP {

			public static float temp;
			public static float airp;

		}

		/**
		 * humi is read first, temp second, the reverse of the declaration order.
		 */
		public static class SSHT {

			public static float temp;
			public static float humi;

		}

		public static class STRAC {

			public static short x;
			public static short y;
			public static short z;

		}

		/**
		 * Raw signed bytes taken straight from the first three payload bytes.
		 */
		public static class STRACL {

			public static byte x;
			public static byte y;
			public static byte z;

		}

		public static class STHER {

			public static float ther;

		}

		/**
		 * Filled r, g, b from payload bytes 0, 1 and 2, the reverse of the declaration order.
		 */
		public static class SRGBV {

			public static byte bval;
			public static byte gval;
			public static byte rval;

		}

		/**
		 * Status from the first payload byte; a 0xFF byte leaves the old value, so after a 0xFF
		 * frame the status still shows the earlier state.
		 */
		public static class SIRDS {
			public static byte status;

		}

		public static class SRSIR {
			public static byte status;

		}

		public static class SSNOW {
			public static byte status;

		}

		public static class SSHK {
			public static byte status;

		}

		public static class SSMOG {
			public static byte status;

		}

		public static class SIRFS {
			public static byte status;

		}

		/**
		 * mic comes from the first byte and phs from the second; each is skipped on its own when
		 * it is 0xFF.
		 */
		public static class SMCPH {
			public static byte mic;
			public static byte phs;

		}

		/**
		 * door comes from the first byte and hall from the second.
		 */
		public static class SHALL {
			public static byte hall;
			public static byte door;

		}

		public static class STCIR {
			public static byte irfs;
			public static byte touch;

		}

		public static class SYS17 {
			public static byte status;

		}

		/**
		 * left is the first byte and right the second; both are skipped only when the first is
		 * 0xFF.
		 */
		public static class STRACKING {
			public static byte right;
			public static byte left;		
			
		}

		/**
		 * buzzer comes from the first byte and led from the second.
		 */
		public static class SLEDB {
			public static byte led;
			public static byte buzzer;

		}

		public static class SDMOTO {
			public static byte status;

		}

		public static class SDIP {
			public static float angle;

		}

		/**
		 * Stored as 1000 times the SensorDataTools result, as are dust, press, distance and uvb.
		 */
		public static class SAFLW {

			public static float i;

		}

		public static class SDUST {
			public static float dust;

		}

		public static class SPRES {
			public static float press;

		}

		public static class SIRCJ {
			public static float distance;

		}

		public static class SUVB {
			public static float uvb;

		}

		/**
		 * Read with getInt over four bytes.
		 */
		public static class SDF940 {

			public static int df940;

		}

		/**
		 * Unlike the four fields above it, not multiplied by 1000.
		 */
		public static class SCO2 {
			public static float co2;

		}

		/**
		 * Each DAT_SH_ status takes the first payload byte with no 0xFF check, so -1 can be stored
		 * here.
		 */
		public static class DAT_SH_ALV3 {
			public static byte status;

		}

		public static class DAT_SH_DLC {
			public static byte status;

		}

		public static class DAT_SH_IFD {
			public static byte status;

		}

		public static class DAT_SH_RSIR {
			public static byte status;

		}

		public static class DAT_SH_WED {
			public static byte status;

		}

		public static class DAT_SH_VTD {
			public static byte status;

		}

		public static class DAT_SH_QJS {
			public static byte status;

		}

		public static class DAT_SH_LDE {
			public static byte status;

		}

		public static class DAT_SH_SBE {
			public static byte status;

		}

		public static class DAT_SH_DC {
			public static byte status;

		}

		public static class DAT_SH_LAMP {
			public static byte status;

		}

		public static class DAT_SH_CURTAIN {
			public static byte status;

		}

		/**
		 * Hex text of the whole payload, so its length follows the frame's LEN.
		 */
		public static class DAT_RFID_125K {
			public static String number;

		}

		public static class DAT_RFID_13560K {

			public static String number;

		}

		public static class DAT_RFID_900M {
			public static String number;

		}

		/**
		 * Like the other RFID numbers, replaced as a whole by each new frame for this id.
		 */
		public static class DAT_RFID_2400M {
			public static String number;

		}
	}

}
