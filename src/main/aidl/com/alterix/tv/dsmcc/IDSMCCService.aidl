package com.alterix.tv.dsmcc;

import com.alterix.tv.dsmcc.CarouselLocator;

/**
 * The DSMCC service. Download results are DSMCCResultCode ordinals; streamType is a
 * DSMCCStreamType ordinal; listenerId tells one object-updated listener from another.
 */
interface IDSMCCService {
	int startDownload(in CarouselLocator carouselLocator, String mountPoint, int streamType);
	int stopDownload(in CarouselLocator carouselLocator);
	void addObjectUpdatedEventListener(in CarouselLocator carouselLocator, String objectPath, int listenerId);
	void removeObjectUpdatedEventListener(in CarouselLocator carouselLocator, String objectPath, int listenerId);
}
