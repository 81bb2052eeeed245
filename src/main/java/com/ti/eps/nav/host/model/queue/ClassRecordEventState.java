package com.ti.eps.nav.host.model.queue;

/**
 * The state of an event.
 *
 *
 */
public enum ClassRecordEventState {
	/**
	 * The numbers are stored database codes; the queue model's state literals 1 and 2 match ACTIVE
	 * and HISTORY.
	 */
	HIDDEN(0), ACTIVE(1), HISTORY(2);
	
	private int dbCode;

	ClassRecordEventState(int dbCode) {
		this.dbCode = dbCode;
	}

	/**
	 * Gets the database code for this state.
	 * @return code
	 *  */
	public int getDBCode() {
		return dbCode;
	}

	/**
	 * Returns null for a code with no matching state.
	 */
	public static ClassRecordEventState getClassRecordEventStateByClassEventStatus(int classEventTypeIndex) {
		ClassRecordEventState retVal = null;
		for (int index = 0; index < ClassRecordEventState.values().length; index++) {
			if (ClassRecordEventState.values()[index].dbCode == classEventTypeIndex) {
				retVal = ClassRecordEventState.values()[index];
				break;
			}
		}
		return retVal;
	}
}
