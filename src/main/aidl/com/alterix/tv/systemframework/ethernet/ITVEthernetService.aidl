package com.alterix.tv.systemframework.ethernet;

/**
 * The TV's ethernet service, reached through TVSystemFramework.getEthernetService().
 */
interface ITVEthernetService {
	void setSleepMode(boolean sleep);
}
