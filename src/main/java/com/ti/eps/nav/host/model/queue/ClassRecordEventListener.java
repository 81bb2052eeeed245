package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.roster.Person;

/**
 * NAV classEvent listener
 *
 *
 */
public interface ClassRecordEventListener {

	/**
	 * Indicates when a participant file has been added.  
	 * 
	 * @param participant {@link Person}
	 * @param doesParticipantFileExist whether the participant file exists
	 */
	public void participantFileAdded(Person participant, boolean doesParticipantFileExist);

	/**
	 * Indicates when a participant file has been removed.   
	 * 
	 * @param participant {@link Person}
	 */
	public void participantFileRemoved(Person participant);
}
