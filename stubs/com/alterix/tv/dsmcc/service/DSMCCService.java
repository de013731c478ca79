/*
 * Stand-in for the TV's DSMCC service, which reads carousels off the tuner's broadcast stream.
 * No carousel is read here: the service keeps the downloads and object listeners it is given and
 * broadcasts the DSMCCEvents that the real service would send for them.
 */
package com.alterix.tv.dsmcc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alterix.tv.dsmcc.CarouselLocator;
import com.alterix.tv.dsmcc.DSMCCConstants;
import com.alterix.tv.dsmcc.DSMCCConstants.DSMCCResultCode;
import com.alterix.tv.dsmcc.IDSMCCService;
import com.alterix.tv.dsmcc.event.DSMCCEvent;

import java.util.Vector;

public class DSMCCService extends Service
{
	private static final String TAG = DSMCCService.class.getSimpleName();
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int OBJECT_UPDATED = 2;

	private final Vector<DSMCCEvent> downloads = new Vector<DSMCCEvent>();	// locator and mount point of each download
	private final Vector<ObjectListener> objectListeners = new Vector<ObjectListener>();

	private static class ObjectListener
	{
		final CarouselLocator locator;
		final String objectPath;
		final int listenerId;

		ObjectListener(CarouselLocator locator, String objectPath, int listenerId)
		{
			this.locator = locator;
			this.objectPath = objectPath;
			this.listenerId = listenerId;
		}

		boolean listensTo(CarouselLocator carouselLocator, String path)
		{
			return locator.equalsLocator(carouselLocator) && objectPath.equals(path);
		}
	}

	private final IDSMCCService.Stub binder = new IDSMCCService.Stub()
	{
		@Override
		public int startDownload(CarouselLocator carouselLocator, String mountPoint, int streamType)
		{
			synchronized(downloads)
			{
				if(findDownload(carouselLocator) != null)
				{
					return DSMCCResultCode.ALREADY_DOWNLOAD.ordinal();
				}
				DSMCCEvent download = new DSMCCEvent(DOWNLOAD_COMPLETE, carouselLocator, mountPoint);
				downloads.add(download);
				broadcast(download);
				return DSMCCResultCode.SUCCESS.ordinal();
			}
		}

		@Override
		public int stopDownload(CarouselLocator carouselLocator)
		{
			return downloads.remove(findDownload(carouselLocator)) ? DSMCCResultCode.SUCCESS.ordinal() : DSMCCResultCode.FAIL.ordinal();
		}

		@Override
		public void addObjectUpdatedEventListener(CarouselLocator carouselLocator, String objectPath, int listenerId)
		{
			objectListeners.add(new ObjectListener(carouselLocator, objectPath, listenerId));
		}

		@Override
		public void removeObjectUpdatedEventListener(CarouselLocator carouselLocator, String objectPath, int listenerId)
		{
			for(ObjectListener listener : objectListeners)
			{
				if(listener.listensTo(carouselLocator, objectPath) && listener.listenerId == listenerId)
				{
					objectListeners.remove(listener);
					break;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Stands for the broadcaster changing an object in the carousel: the listeners of that
	 * locator and path are told, once, with the object's new module version.
	 */
	public void updateObject(CarouselLocator carouselLocator, String objectPath, int moduleVersion)
	{
		for(ObjectListener listener : objectListeners)
		{
			if(listener.listensTo(carouselLocator, objectPath))
			{
				DSMCCEvent download = findDownload(carouselLocator);
				broadcast(new DSMCCEvent(OBJECT_UPDATED, carouselLocator, download == null ? null : download.getMountPoint(), objectPath, moduleVersion));
				return;
			}
		}
	}

	private DSMCCEvent findDownload(CarouselLocator carouselLocator)
	{
		for(DSMCCEvent download : downloads)
		{
			if(download.getCarouselLocator().equalsLocator(carouselLocator))
			{
				return download;
			}
		}
		return null;
	}

	private void broadcast(DSMCCEvent event)
	{
		Log.d(TAG, "broadcast event " + event.getEventType() + " for " + event.getMountPoint());
		sendBroadcast(new Intent(DSMCCConstants.DSMCC_EVENT).putExtra(DSMCCConstants.DSMCC_EVENT_INFO, event));
	}
}
