/*
 * Defines a fixed set of participant status values, each with a display name returned by toString
 * and an integer code for database storage. The private constructor allows no other instances, so
 * statuses can be compared by identity.
 */
package com.ti.eps.nav.host.model.queue;

/**
 * Type-safe enum of participant status. This is used by the GUI to manage participant subsets.
 * 
 * @see ParticipantStatusManager
 */
public final class ParticipantStatus {
    public static final ParticipantStatus OK                 = new ParticipantStatus("ok", 1);
    public static final ParticipantStatus ERROR              = new ParticipantStatus("error", -2);
    public static final ParticipantStatus WARNING            = new ParticipantStatus("warning", -1);
    public static final ParticipantStatus UNKNOWN            = new ParticipantStatus("unknown", 0);
    
    /**
     * Codes run OK 1, UNKNOWN 0, WARNING -1, ERROR -2, and this one -3.
     */
    public static final ParticipantStatus FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR  = new ParticipantStatus("folderStructureNotSupportedError", -3);
    
    private final String name;
    private final int dbCode;
    
    private ParticipantStatus(String name, int dbCode) {
        this.name = name;
        this.dbCode = dbCode;
    }
    
    public String toString() {
        return name;
    }
    
    public int getDBCode() {
    	return dbCode;
    }
}
