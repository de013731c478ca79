/*
 * Exercises DSMCCControl against this build's DSMCCService, which Robolectric hands back
 * in-process when the control binds. Each test gets a fresh DSMCCControl, created in @Before and
 * closed in @After. Calls that need the service connect first. The main looper must then be idled,
 * because the connection callback and every event broadcast arrive only when the looper runs.
 * Events reach listeners as DSMCC_EVENT broadcasts guarded by the event permission, which is why
 * the application holds that permission.
 */
package com.alterix.tv.dsmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.alterix.tv.dsmcc.DSMCCConstants.DSMCCResultCode;
import com.alterix.tv.dsmcc.DSMCCConstants.DSMCCStreamType;
import com.alterix.tv.dsmcc.event.DSMCCEvent;
import com.alterix.tv.dsmcc.event.DSMCCEventListener;
import com.alterix.tv.dsmcc.event.DSMCCUpdatedEventListener;
import com.alterix.tv.dsmcc.service.DSMCCService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DSMCCControl as a caller uses it, bound to the stand-in DSMCC service. */
@RunWith(RobolectricTestRunner.class)
public class DSMCCControlTest {
	/**
	 * The two locators differ only in their last number, the carousel PID, so together they show
	 * that events are routed by the whole locator.
	 */
	private static final CarouselLocator LOCATOR = new CarouselLocator(1, 2, 3, 4L, 5, 6);
	private static final CarouselLocator OTHER = new CarouselLocator(1, 2, 3, 4L, 5, 7);

	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final Client conn = new Client();
	private Application app;
	private DSMCCService service;
	private DSMCCControl control;

	/** A caller's connection: collects the services it is told of. */
	private static class Client implements ServiceConnection {
		final List<ComponentName> connected = new ArrayList<ComponentName>();

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			connected.add(name);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	/** Collects what a DSMCC listener hears. */
	private static class Heard implements DSMCCEventListener, DSMCCUpdatedEventListener {
		final List<DSMCCEvent> events = new ArrayList<DSMCCEvent>();

		@Override
		public void receiveDSMCCEvent(DSMCCEvent event) {
			events.add(event);
		}

		@Override
		public void receiveDSMCCUpdatedEvent(DSMCCEvent event) {
			events.add(event);
		}
	}

	@Before
	public void bindTheStandIn() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(DSMCCConstants.DSMCC_EVENT_PERMISSION);	// as the DSMCC service holds it
		// setupService runs onCreate, which gives the service a context it can broadcast from.
		service = Robolectric.setupService(DSMCCService.class);
		ComponentName name = new ComponentName(DSMCCConstants.DSMCC_PKG_NAME, DSMCCConstants.DSMCC_CLASS_NAME);
		// From here on, bindService for this component gets the service's own binder.
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(DSMCCConstants.DSMCC_BIND_ACTION)));
		DSMCCControl.create(app);
		control = DSMCCControl.getInstance();
	}

	@After
	public void close() {
		// Closing after every test keeps the static instance from carrying over into the next
		// test's create.
		DSMCCControl.close();
	}

	private void connect() {
		assertTrue(control.connect(conn));
		// onServiceConnected is posted to the paused main looper, so it runs only at this idle.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectTellsTheCallerAndCloseReleases() {
		assertFalse(control.isAvailable());
		connect();

		assertEquals(DSMCCConstants.DSMCC_CLASS_NAME, conn.connected.get(0).getClassName());
		assertTrue(control.isAvailable());

		Client other = new Client();
		assertTrue(control.connect(other));
		control.disconnect(other);
		// With a second caller still connected, disconnecting one caller leaves the binding in
		// place, so nothing is unbound yet.
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
		control.disconnect(conn);
		// The last caller's disconnect unbinds the single shared connection, so exactly one
		// unbound connection appears.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		DSMCCControl.close();
		// After close, getInstance throws until create runs again. The @After close then runs a
		// second time, which must not throw.
		assertThrows(NullPointerException.class, DSMCCControl::getInstance);
	}

	@Test
	public void downloadEventsReachTheLocatorsAndTheGlobalListeners() {
		connect();
		Heard listener = new Heard(), otherLocator = new Heard(), global = new Heard();
		control.startDownload(OTHER, "/mnt/other", DSMCCStreamType.OBJECT_CAROUSEL, otherLocator);
		idle();
		// Drops OTHER's own download event so that only later events are counted.
		otherLocator.events.clear();
		control.addDSMCCEventListener(global);

		assertEquals(DSMCCResultCode.SUCCESS, control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, listener));
		idle();

		// The service broadcast exactly one type-0 event for LOCATOR. It reached LOCATOR's
		// listener and the global listener, but not OTHER's listener.
		assertEquals(1, listener.events.size());
		assertEquals(0, listener.events.get(0).getEventType());
		assertTrue(LOCATOR.equalsLocator(listener.events.get(0).getCarouselLocator()));
		assertEquals("/mnt/carousel", listener.events.get(0).getMountPoint());
		assertTrue(otherLocator.events.isEmpty());
		assertEquals(1, global.events.size());

		// With the permission denied, a DSMCC_EVENT sent by the app itself is not delivered, so
		// the global count stays at 1. The permission is granted back so that later broadcasts get
		// through.
		shadowOf(app).denyPermissions(DSMCCConstants.DSMCC_EVENT_PERMISSION);
		app.sendBroadcast(new Intent(DSMCCConstants.DSMCC_EVENT).putExtra(DSMCCConstants.DSMCC_EVENT_INFO, listener.events.get(0)));
		idle();
		assertEquals(1, global.events.size());
		shadowOf(app).grantPermissions(DSMCCConstants.DSMCC_EVENT_PERMISSION);

		control.removeDSMCCEventListener(global);
		control.stopDownload(LOCATOR);
		control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, listener);
		idle();
		// Once removed, the global listener hears nothing of the restarted download's new event.
		assertEquals(1, global.events.size());
	}

	@Test
	public void stopDownloadReturnsTheServiceCodeAndDropsTheListeners() {
		connect();
		Heard before = new Heard(), after = new Heard();
		control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.DATA_CAROUSEL, before);
		idle();
		before.events.clear();

		assertEquals(DSMCCResultCode.SUCCESS, control.stopDownload(LOCATOR));
		// A second stop fails, because the service no longer holds that download.
		assertEquals(DSMCCResultCode.FAIL, control.stopDownload(LOCATOR));

		control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.DATA_CAROUSEL, after);
		idle();
		// Stopping dropped the first listener, so the restarted download's event reaches only the
		// new one.
		assertTrue(before.events.isEmpty());
		assertEquals(1, after.events.size());
	}

	@Test
	public void objectUpdatedEventsReachTheListenersOfThatPath() {
		connect();
		Heard listener = new Heard(), otherPath = new Heard();
		// Starting the download first gives the service a mount point to put in the updated event.
		control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, new Heard());
		control.addObjectUpdatedEventListener(LOCATOR, "/app/index.html", listener);
		control.addObjectUpdatedEventListener(LOCATOR, "/app/other.html", otherPath);

		// updateObject broadcasts one type-2 event for the first object listener that matches this
		// locator and path.
		service.updateObject(LOCATOR, "/app/index.html", 3);
		idle();

		// Only one event arrives, though the idle also delivered the download's type-0 event. The
		// object listener hears only updates for its own path.
		assertEquals(1, listener.events.size());
		assertEquals(2, listener.events.get(0).getEventType());
		assertEquals("/app/index.html", listener.events.get(0).getObjectPath());
		assertEquals(3, listener.events.get(0).getModuleVersion());
		assertTrue(otherPath.events.isEmpty());

		control.removeObjectUpdatedEventListener(LOCATOR, "/app/index.html", listener);
		service.updateObject(LOCATOR, "/app/index.html", 4);
		idle();
		// Still one event: the version-4 update no longer reaches this listener.
		assertEquals(1, listener.events.size());
	}

	@Test
	public void startDownloadRules() {
		// A null listener is rejected with NullPointerException even before connecting.
		assertThrows(NullPointerException.class,
				() -> control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, null));
		// While unconnected, startDownload reports DSMCC_SERVICE_REMOTE_EXCEPTION rather than
		// throwing.
		assertEquals(DSMCCResultCode.DSMCC_SERVICE_REMOTE_EXCEPTION,
				control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, new Heard()));

		connect();
		assertEquals(DSMCCResultCode.SUCCESS, control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, new Heard()));
		// A second start for an equal locator gives ALREADY_DOWNLOAD, whichever listener is
		// passed.
		assertEquals(DSMCCResultCode.ALREADY_DOWNLOAD, control.startDownload(LOCATOR, "/mnt/carousel", DSMCCStreamType.OBJECT_CAROUSEL, new Heard()));
	}
}
