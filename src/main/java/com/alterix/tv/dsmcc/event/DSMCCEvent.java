/*
 * Carries one DSMCC event across processes as a Parcelable. It holds the event type and the
 * carousel's locator and mount point, plus an object path and module version for object updates.
 * The service builds it with one of the two constructors. A receiver rebuilds it through CREATOR,
 * reading the fields in the same order that writeToParcel writes them.
 */
package com.alterix.tv.dsmcc.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alterix.tv.dsmcc.CarouselLocator;

/**
 * An event that the DSMCC service broadcasts under DSMCCConstants.DSMCC_EVENT, in the extra
 * DSMCCConstants.DSMCC_EVENT_INFO. Types 0, 1 and 4 are download events, 2 an updated object.
 */
public class DSMCCEvent implements Parcelable {

	/**
	 * The three-argument constructor leaves objectPath null and moduleVersion 0, so a download
	 * event carries neither.
	 */
	private int eventType = 0;
	private CarouselLocator carouselLocator = null;
	private String mountPoint = null;
	private String objectPath = null;
	private int moduleVersion = 0;

	public DSMCCEvent(int eventType, CarouselLocator carouselLocator, String mountPoint)
	{
		this.eventType = eventType;
		this.carouselLocator = carouselLocator;
		this.mountPoint = mountPoint;
	}

	public DSMCCEvent(int eventType, CarouselLocator carouselLocator, String mountPoint, String objectPath, int moduleVersion)
	{
		this(eventType, carouselLocator, mountPoint);
		this.objectPath = objectPath;
		this.moduleVersion = moduleVersion;
	}

	public int getEventType() {
		return eventType;
	}

	public CarouselLocator getCarouselLocator() {
		return carouselLocator;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public String getObjectPath() {
		return objectPath;
	}

	public int getModuleVersion() {
		return moduleVersion;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventType);
		// writeTypedObject first writes a null marker, so a null locator survives the parcel. The
		// write order here must match the reads in createFromParcel.
		dest.writeTypedObject(carouselLocator, flags);
		dest.writeString(mountPoint);
		dest.writeString(objectPath);
		dest.writeInt(moduleVersion);
	}

	public static final Parcelable.Creator<DSMCCEvent> CREATOR = new Parcelable.Creator<DSMCCEvent>() {
		public DSMCCEvent createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these five reads follow the write order
			// exactly.
			return new DSMCCEvent(source.readInt(), source.readTypedObject(CarouselLocator.CREATOR),
					source.readString(), source.readString(), source.readInt());
		}

		public DSMCCEvent[] newArray(int size) {
			return new DSMCCEvent[size];
		}
	};
}
