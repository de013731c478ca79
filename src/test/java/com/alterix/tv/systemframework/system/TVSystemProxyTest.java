/*
 * Drives TVSystemProxy against this build's TVSystemService and TVEthernetService, registered with
 * Robolectric's ServiceManager under the names that TVSystemFramework looks up. Both services
 * append to one shared request list, so a test can assert the order of calls across the two
 * services. Binder calls stay in-process, so listener callbacks have fired by the time the
 * triggering call returns and no looper idling is needed. JUnit builds a new instance for each
 * test, which gives each test fresh services and a fresh proxy.
 */
package com.alterix.tv.systemframework.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.alterix.tv.systemframework.TVSystemFramework;
import com.alterix.tv.systemframework.ethernet.ITVEthernetService;
import com.alterix.tv.systemframework.ethernet.TVEthernetService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** TVSystemProxy through TVSystemFramework, on the stand-in platform services. */
@RunWith(RobolectricTestRunner.class)
public class TVSystemProxyTest {
	private final List<String> requests = new ArrayList<String>();
	private final TVSystemService service = new TVSystemService(requests);
	private final ITVSystem system = new TVSystemProxy();

	/** Collects what QiData and CAS listeners hear. */
	private static class Heard implements QiDataListener, CasChannelInfoListener {
		final List<String> heard = new ArrayList<String>();

		@Override
		public void onQiData(String result) {
			heard.add(result);
		}

		@Override
		public void onCasChannelInfo(String type, String result) {
			// CAS results are recorded as type=result, so one list checks both parts.
			heard.add(type + "=" + result);
		}
	}

	@Before
	public void registerTheStandIns() {
		// Registering in @Before puts both services in place before the proxy's first call.
		ShadowServiceManager.addBinderService(TVSystemFramework.SYSTEM_SERVICE, ITVSystemService.class, service);
		ShadowServiceManager.addBinderService(TVSystemFramework.ETHERNET_SERVICE, ITVEthernetService.class, new TVEthernetService(requests));
	}

	@Test
	public void powerRequestsReachTheServiceAndSleepModeComesFirst() {
		assertTrue(system.reboot());
		assertTrue(system.rebootRecovery("--wipe_data"));
		assertTrue(system.powerOff());
		assertTrue(system.sleep());
		assertTrue(system.wakeup());

		// The proxy tells the ethernet service the sleep mode before each sleep and each wakeup
		// request. So setSleepMode true precedes sleep, and setSleepMode false precedes wakeup.
		assertEquals(Arrays.asList("reboot", "rebootRecovery --wipe_data", "powerOff",
				"setSleepMode true", "sleep", "setSleepMode false", "wakeup"), requests);
	}

	@Test
	public void resetRequestsReachTheService() {
		assertTrue(system.factoryReset());
		assertTrue(system.factoryReset_Netflix());
		assertTrue(system.certificationInit());

		assertEquals(Arrays.asList("factoryReset", "factoryReset_Netflix", "certificationInit"), requests);
	}

	@Test
	public void aPropertySetIsReadBack() {
		assertTrue(system.setProperty("persist.sys.tv.input", "HDMI1"));

		assertEquals("HDMI1", system.getProperty("persist.sys.tv.input"));
	}

	@Test
	public void systemInfoComesFromTheService() {
		service.properties.put(TVSystemService.MODEL_NAME, "TV-55");
		service.properties.put(TVSystemService.FIRMWARE_VERSION, "2.1");
		service.properties.put(TVSystemService.FULL_FIRMWARE_VERSION, "2.1.7-r3");
		service.properties.put(TVSystemService.FIRMWARE_BUILD_DATE, "2026-11-02");
		service.properties.put(TVSystemService.FIRMWARE_UPDATE_DATE, "2026-12-01");
		// languageListKey builds, from the three arguments, the one map key that getLanguageList
		// is answered from.
		service.properties.put(TVSystemService.languageListKey("ko_KR", "audio", "iso639"), "kor,eng");
		service.rcuBatteryLevel = 80;

		assertEquals("TV-55", system.getModelName());
		assertEquals("2.1", system.getFirmwareVersion());
		assertEquals("2.1.7-r3", system.getFullFirmwareVersion());
		assertEquals("2026-11-02", system.getFirmwareBuildDate());
		assertEquals("2026-12-01", system.getFirmwareUpdateDate());
		// Total space is the root filesystem's byte count as a decimal string. Free space changes
		// between calls, so it is only checked to parse and be positive.
		assertEquals(String.valueOf(new File("/").getTotalSpace()), system.getDiskTotalSpace());
		assertTrue(Long.parseLong(system.getDiskFreeSpace()) > 0);
		assertEquals(80, system.getRCUBatteryLevel());
		assertEquals("kor,eng", system.getLanguageList("ko_KR", "audio", "iso639"));
	}

	@Test
	public void settingsReachTheService() {
		system.setMousePointerVisible(true);
		system.setACLUnlock();
		system.optimizeMemory();
		system.setIrRemoconCheck(false);

		assertTrue(service.mousePointerVisible);
		// Only setACLUnlock and optimizeMemory are logged. The mouse pointer goes to a field, and
		// the IR check is read back through the proxy.
		assertEquals(Arrays.asList("setACLUnlock", "optimizeMemory"), requests);
		assertFalse(system.getIrRemoconCheck());
		system.setIrRemoconCheck(true);
		assertTrue(system.getIrRemoconCheck());
	}

	@Test
	public void qiDataListenersShareOneCallback() {
		Heard first = new Heard(), second = new Heard();
		service.qiData = "qi:1";
		assertTrue(system.setQiDataListener(first));
		// Both registrations succeed, yet the service ends up with a single callback that the
		// proxy fans out to its listeners.
		assertTrue(system.setQiDataListener(second));

		system.getQiData();
		assertTrue(system.removeQiDataListener(first));
		service.qiData = "qi:2";
		// After first is removed, qi:2 reaches only second.
		system.getQiData();
		system.stopQiData();

		assertEquals(Arrays.asList("qi:1"), first.heard);
		assertEquals(Arrays.asList("qi:1", "qi:2"), second.heard);
		// Neither removing a listener nor stopQiData takes the shared callback off the service's
		// list.
		assertEquals(1, service.qiDataCallbacks.size());
		assertEquals(Arrays.asList("stopQiData"), requests);
	}

	@Test
	public void qiDataMonitoringGivesEachListenerItsOwnId() throws RemoteException {
		Heard first = new Heard(), second = new Heard();
		system.startMonitoringQiData(first);
		system.startMonitoringQiData(second);
		long firstId = service.qiDataCallbacks.get(0).getId();
		long secondId = service.qiDataCallbacks.get(1).getId();

		// The callback ID carries the process ID in its upper 32 bits: with pid 1234, id >> 32
		// gives 1234. So the lower 32 bits must tell the two listeners apart.
		assertEquals((long) Process.myPid(), firstId >> 32);
		assertNotEquals(firstId, secondId);
		assertEquals(firstId >> 32, secondId >> 32);
		// Monitoring the same listener again adds no callback and keeps its first ID.
		system.startMonitoringQiData(first);
		assertEquals(2, service.qiDataCallbacks.size());
		assertEquals(firstId, service.qiDataCallbacks.get(0).getId());

		system.stopMonitoringQiData(first);
		service.qiData = "qi:3";
		system.getQiData();
		// Stopping first removes only its callback, so qi:3 reaches second alone.
		assertEquals(1, service.qiDataCallbacks.size());
		assertTrue(first.heard.isEmpty());
		assertEquals(Arrays.asList("qi:3"), second.heard);
	}

	@Test
	public void casChannelInfoReachesTheListenerUntilRemoved() {
		Heard listener = new Heard();
		service.casChannelInfo.put("entitlement", "valid");
		assertTrue(system.setCasChannelInfoListener(listener));

		system.getCasChannelInfo("entitlement");
		assertTrue(system.removeCasChannelInfoListener(listener));
		// After removal, the second request produces nothing the listener hears.
		system.getCasChannelInfo("entitlement");

		assertEquals(Arrays.asList("entitlement=valid"), listener.heard);
	}

	@Test
	public void companionPropertiesAreSetAndRead() {
		assertTrue(system.setCompanionProperty("name", "Living room"));
		assertTrue(system.setCompanionPropertyInt("volume", 12));
		assertEquals("Living room", system.getCompanionProperty("name"));
		assertEquals(12, system.getCompanionPropertyInt("volume"));

		CompanionData data = new CompanionData();
		data.put("pin", "0000");
		// The whole map crosses the binder as one CompanionData, in each direction.
		assertTrue(system.setCompanionProperties(data));
		assertEquals("0000", system.getCompanionProperties().get("pin"));
	}

	@Test
	public void aRemoteExceptionGivesEachFallback() {
		// A Binder with no attached interface makes asInterface return a proxy. Every call then
		// goes through transact, and onTransact throws RemoteException.
		Binder failing = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				throw new RemoteException("service died");
			}
		};
		ShadowServiceManager.addBinderService(TVSystemFramework.SYSTEM_SERVICE, ITVSystemService.class, ITVSystemService.Stub.asInterface(failing));
		ShadowServiceManager.addBinderService(TVSystemFramework.ETHERNET_SERVICE, ITVEthernetService.class, ITVEthernetService.Stub.asInterface(failing));

		// The fallbacks are false for requests and setters, null for strings and CompanionData, -1
		// for getCompanionPropertyInt, 0 for the battery level and true for the IR check.
		assertFalse(system.sleep());
		assertFalse(system.setProperty("key", "value"));
		assertNull(system.getModelName());
		assertNull(system.getCompanionProperties());
		assertEquals(-1, system.getCompanionPropertyInt("volume"));
		assertEquals(0, system.getRCUBatteryLevel());
		assertTrue(system.getIrRemoconCheck());
		assertFalse(system.setQiDataListener(new Heard()));
		// A null listener also gives false, both when set and when removed.
		assertFalse(system.setQiDataListener(null));
		assertFalse(system.removeQiDataListener(null));
	}
}
