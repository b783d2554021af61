/*
 * getModulesType names a listed type code and returns null for an unlisted one, here 0xE7.
 */
package com.jaltavan.sensorinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ModulesTypeTest {
	@Test
	public void namesListedTypesOnly() {
		assertEquals("BLE_CC2540", ModulesType.getModulesType(ModulesType.BLE_CC2540));
		assertNull(ModulesType.getModulesType((byte) 0xE7));
	}
}
