package com.ti.eps.nav.host.model.queue;

/**
 * The types of class record events, each with a two letter database code and a
 * PQI (action) code.
 */
public enum ClassRecordEventType {
	/**
	 * pqiCode matches the action values in the history model's icon switch; dbCode is the stored
	 * two-letter event type.
	 */
	SEND_FILE("SF", 0), TRANSFER_TOOL_SEND_FILE("TS", 17), COLLECT_FILE("CF", 1), DELETE_FILE("DF", 2), DELETE_ALL_FILES("DA", 15),
	REDISTRIBUTE_FILES("RD", 3), SCREEN_CAPTURE("SC", 4), QUICK_POLL("QP", 5), EQUATION_ACTIVITY("EQ", 6),
	POINT_ACTIVITY("PT", 7), LIST_ACTIVITY("LS", 8), FORM_ACTIVITY("FM", 9), NUMBER_LINE_ACTIVITY("NL", 10),
	ESTIMATION_ACTIVITY("ES", 11), UNPROMPTED_FILES("UN", 12);

	private String dbCode = null;
	private int pqiCode = 0;
	
	ClassRecordEventType(String dbCode, int pqiCode) {
		this.dbCode = dbCode;
		this.pqiCode = pqiCode;
	}

	/**
	 * Gets the PQI (action) code for this ClassRecordEventType.
	 */
	public int getPQICode() {
		return pqiCode;
	}
	
	/**
	 * Gets the code for this ClassRecordEventType.
	 */
	public String getDBCode() {
		return dbCode;
	}

	/**
	 * Returns null when no type has the given PQI code, e.g. 13 or 14.
	 */
	public static ClassRecordEventType getClassRecordEventTypeByActionID(int classEventTypeIndex) {
		ClassRecordEventType retVal = null;
		for (int index = 0; index < ClassRecordEventType.values().length; index++) {
			if (ClassRecordEventType.values()[index].pqiCode == classEventTypeIndex) {
				retVal = ClassRecordEventType.values()[index];
				break;
			}
		}
		return retVal;
	}
	
	/**
	 * Returns null for an unknown code; a null eventType does not throw, since equals is called on
	 * each constant's code.
	 */
	public static ClassRecordEventType getClassRecordEventTypeByDBEventType(String eventType) {
		ClassRecordEventType retVal = null;
		for (int index = 0; index < ClassRecordEventType.values().length; index++) {
			if (ClassRecordEventType.values()[index].dbCode.equals(eventType)) {
				retVal = ClassRecordEventType.values()[index];
				break;
			}
		}
		return retVal;
	}
}
