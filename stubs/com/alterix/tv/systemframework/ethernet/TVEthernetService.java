/*
 * Stand-in for the TV's ethernet service, which runs in the TV's platform and drives the network
 * hardware. Nothing here touches a device: each request is only written to a log.
 */
package com.alterix.tv.systemframework.ethernet;

import java.util.List;

public class TVEthernetService extends ITVEthernetService.Stub {
	/** The requests received, in order; it may be shared with the system service's stand-in. */
	public final List<String> requests;

	public TVEthernetService(List<String> requests) {
		this.requests = requests;
	}

	@Override
	public void setSleepMode(boolean sleep) {
		requests.add("setSleepMode " + sleep);
	}
}
