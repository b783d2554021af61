/*
 * Maps module type codes to display names. SensorFrameFilter accepts any second frame byte from
 * 0xE0 to 0xFF as the type, so every code here passes that check.
 */
package com.jaltavan.sensorinfo;

public class ModulesType {
	public static final byte Zigbee_CC2530 = (byte) 0xE0;
	public static final byte Tinyos_CC2530 = (byte) 0xE1;
	public static final byte Ipv6_CC2530 = (byte) 0xE2;
	public static final byte Ipv6_STM32 = (byte) 0xE3;
	public static final byte BLE_CC2540 = (byte) 0xE4;
	public static final byte WIFI_STM32 = (byte) 0xE5;
	public static final byte LORA_STM32 = (byte) 0xE6;
	public static final byte ALL = (byte) 0xEF;

	/**
	 * Returns null for any byte not listed, including the codes between LORA_STM32 and ALL.
	 */
	public static String getModulesType(byte i) {
		switch (i) {
		case Zigbee_CC2530:
			return "Zigbee_CC2530";
		case Tinyos_CC2530:
			return "Tinyos_CC2530";
		case Ipv6_CC2530:
			return "Ipv6_CC2530";
		case Ipv6_STM32:
			return "Ipv6_STM32";
		case BLE_CC2540:
			return "BLE_CC2540";
		case WIFI_STM32:
			return "WIFI_STM32";
		case LORA_STM32:
			return "LORA_STM32";
		case ALL:
			return "ALL Modules";
		default:
			return null;
		}
	}
}
