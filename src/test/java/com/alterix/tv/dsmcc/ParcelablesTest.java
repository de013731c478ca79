/*
 * Checks that each Parcelable in the DSMCC package reads back what it wrote. Each value is written
 * into a Parcel, rewound and read back with its type's CREATOR. The tests also pin down which
 * fields CarouselLocator.equalsLocator compares.
 */
package com.alterix.tv.dsmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.alterix.tv.dsmcc.DSMCCConstants.DSMCCResultCode;
import com.alterix.tv.dsmcc.DSMCCConstants.DSMCCStreamType;
import com.alterix.tv.dsmcc.event.DSMCCEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CarouselLocator, DSMCCEvent and the two enums travel as Parcelables. */
@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

	/**
	 * Taking the value as a plain Parcelable lets enum constants use the same path, and the
	 * result's type comes from the creator.
	 */
	private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			value.writeToParcel(parcel, 0);
			// Without rewinding, createFromParcel would start reading after the written data.
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			// Recycling in finally returns the parcel to its pool even when reading throws.
			parcel.recycle();
		}
	}

	@Test
	public void carouselLocatorKeepsItsSixNumbersAndANullUriComesBackEmpty() {
		// 4L << 33 is 34,359,738,368, above the int range, so the carousel ID survives only if it
		// is written as a long.
		CarouselLocator back = roundTrip(new CarouselLocator(1, 2, 3, 4L << 33, 5, 6), CarouselLocator.CREATOR);

		assertEquals(1, back.getNetworkID());
		assertEquals(2, back.getTSID());
		assertEquals(3, back.getServiceID());
		assertEquals(4L << 33, back.getCarouselID());
		assertEquals(5, back.getComponentTag());
		assertEquals(6, back.getCarouselPID());
		// A URI that was never set comes back as an empty string, not null.
		assertEquals("", back.getUri());
	}

	@Test
	public void equalsLocatorComparesTheNumbersAndNotTheUri() {
		CarouselLocator locator = new CarouselLocator(1, 2, 3, 4L, 5, 6);
		CarouselLocator sameNumbers = new CarouselLocator(1, 2, 3, 4L, 5, 6);
		sameNumbers.setUri("dvb://1.2.3");

		assertTrue(locator.equalsLocator(sameNumbers));
		assertFalse(locator.equalsLocator(new CarouselLocator(1, 2, 3, 7L, 5, 6)));
		// A locator built with the two-argument constructor does not equal the six-number one.
		assertFalse(locator.equalsLocator(new CarouselLocator(3, 6)));
		assertFalse(locator.equalsLocator(null));
	}

	@Test
	public void eventAndEnumsSurviveAParcel() {
		CarouselLocator locator = new CarouselLocator(10, 20);
		DSMCCEvent back = roundTrip(new DSMCCEvent(2, locator, "/mnt/dsmcc", "/app/index.html", 7), DSMCCEvent.CREATOR);

		assertEquals(2, back.getEventType());
		// The nested locator, written with writeTypedObject, survives inside the event.
		assertTrue(locator.equalsLocator(back.getCarouselLocator()));
		assertEquals("/mnt/dsmcc", back.getMountPoint());
		assertEquals("/app/index.html", back.getObjectPath());
		assertEquals(7, back.getModuleVersion());

		// assertEquals on an enum passes only if the same constant comes back.
		assertEquals(DSMCCStreamType.OBJECT_CAROUSEL, roundTrip(DSMCCStreamType.OBJECT_CAROUSEL, DSMCCStreamType.CREATOR));
		assertEquals(DSMCCResultCode.DSMCC_SERVICE_REMOTE_EXCEPTION,
				roundTrip(DSMCCResultCode.DSMCC_SERVICE_REMOTE_EXCEPTION, DSMCCResultCode.CREATOR));
	}
}
