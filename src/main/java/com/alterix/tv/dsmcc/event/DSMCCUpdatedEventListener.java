/*
 * One-method DSMCCEvent callback; the tests' Heard implements it alongside DSMCCEventListener.
 */
package com.alterix.tv.dsmcc.event;

public interface DSMCCUpdatedEventListener {
	void receiveDSMCCUpdatedEvent(DSMCCEvent event);
}
