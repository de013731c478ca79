/*
 * One-method callback taking a DSMCCEvent; a lambda can implement it.
 */
package com.alterix.tv.dsmcc.event;

public interface DSMCCEventListener {
	void receiveDSMCCEvent(DSMCCEvent event);
}
