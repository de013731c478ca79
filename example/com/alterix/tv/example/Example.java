/*
 * The README's example: a TV app's use of the library, run under Robolectric, which stands for
 * the TV's Android, on the stand-in services in stubs/. Run it with: mvn -q test -Dtest=Example
 */
package com.alterix.tv.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.alterix.tv.dsmcc.CarouselLocator;
import com.alterix.tv.dsmcc.DSMCCConstants;
import com.alterix.tv.dsmcc.DSMCCControl;
import com.alterix.tv.dsmcc.service.DSMCCService;
import com.alterix.tv.systemframework.TVSystemFramework;
import com.alterix.tv.systemframework.ethernet.ITVEthernetService;
import com.alterix.tv.systemframework.ethernet.TVEthernetService;
import com.alterix.tv.systemframework.system.ITVSystem;
import com.alterix.tv.systemframework.system.ITVSystemService;
import com.alterix.tv.systemframework.system.TVSystemProxy;
import com.alterix.tv.systemframework.system.TVSystemService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Robolectric supplies the Android framework on the JVM, running the service, the binding,
 * broadcasts and the ServiceManager in one process.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		// The host's part, as the TV's Android would do it: the DSMCC service to bind to, and the
		// platform services in the ServiceManager. The DSMCC service holds the event permission.
		Application app = RuntimeEnvironment.getApplication();
		// Granted before anything is sent: DSMCC_EVENT broadcasts do not reach the app's listeners
		// while this permission is denied.
		shadowOf(app).grantPermissions(DSMCCConstants.DSMCC_EVENT_PERMISSION);
		// setupService creates the service and runs onCreate, so the service has a context to
		// broadcast from.
		DSMCCService dsmccService = Robolectric.setupService(DSMCCService.class);
		// bindService for this component will then get this binder. DSMCCService.onBind ignores
		// its intent, so passing null works here.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(DSMCCConstants.DSMCC_PKG_NAME, DSMCCConstants.DSMCC_CLASS_NAME), dsmccService.onBind(null));
		// Both platform services append to this one list, which keeps their requests in a single
		// order.
		List<String> requests = new ArrayList<String>();
		TVSystemService systemService = new TVSystemService(requests);
		systemService.properties.put(TVSystemService.MODEL_NAME, "TV-55UHD");
		systemService.properties.put(TVSystemService.FIRMWARE_VERSION, "2.1.7");
		systemService.qiData = "{\"signal\":87}";
		// Registered under the names that TVSystemFramework looks up, before TVSystemProxy makes
		// any call.
		ShadowServiceManager.addBinderService(TVSystemFramework.SYSTEM_SERVICE, ITVSystemService.class, systemService);
		ShadowServiceManager.addBinderService(TVSystemFramework.ETHERNET_SERVICE, ITVEthernetService.class, new TVEthernetService(requests));

		// The app's part.
		DSMCCControl.create(app);
		// create must come first; getInstance throws NullPointerException once close has run.
		DSMCCControl dsmcc = DSMCCControl.getInstance();
		dsmcc.connect(new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				System.out.println("DSMCC service connected: " + name.getClassName());
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		});
		// onServiceConnected is posted to the paused main looper and runs only here.
		shadowOf(Looper.getMainLooper()).idle();

		CarouselLocator locator = new CarouselLocator(1, 1025, 2049, 1L, 0x10, 0x1FF0);
		// Returns a DSMCCResultCode at once; the listener hears the download event only when the
		// looper is next idled.
		System.out.println("startDownload: " + dsmcc.startDownload(locator, "/mnt/dsmcc/2049",
				DSMCCConstants.DSMCCStreamType.OBJECT_CAROUSEL,
				event -> System.out.println("download event " + event.getEventType() + " for service "
						+ event.getCarouselLocator().getServiceID() + " at " + event.getMountPoint())));
		shadowOf(Looper.getMainLooper()).idle();

		// No connect step is needed: the proxy reaches the services registered above through
		// TVSystemFramework.
		ITVSystem system = new TVSystemProxy();
		system.setProperty("persist.sys.example", "on");
		System.out.println("property persist.sys.example: " + system.getProperty("persist.sys.example"));
		System.out.println("model: " + system.getModelName() + ", firmware: " + system.getFirmwareVersion());
		system.setQiDataListener(result -> System.out.println("QiData: " + result));
		// The listener prints before getQiData returns, since the binder call stays in-process.
		system.getQiData();

		// Releases the DSMCCControl instance made by create.
		DSMCCControl.close();
	}
}
