/*
 * Replacement for the maker's comm proxy API type StopServiceEvent
 * (com.ti.et.education.commproxy.events), which no registry serves: tells a request loop to end.
 */
package com.ti.et.education.commproxy.events;

public class StopServiceEvent extends NodeRequestEvent
{
	public StopServiceEvent()
	{
		super();
	}
}
