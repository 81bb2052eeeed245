/*
 * Holds one class event as a mutable bean whose fields mirror the columns of the ClassEvents table
 * defined in DataDefinitionLanguageSQL. The getters and setters store and return values unchanged,
 * with no validation. clone() makes a field-by-field copy but resets the ID, and toString() prints
 * only the type, ID and remote path. The constants at the end list the two-letter event type codes
 * and the three status values.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

public class ClassEvent implements Cloneable
{
    /**
     * Starts at 0 and clone() puts it back to 0; in the ClassEvents table this column is an
     * identity that the database generates.
     */
    private int classEventID = 0;
    /**
     * Nullable; RelatedEventID_FK is a foreign key back into ClassEvents itself, linking one event
     * to another.
     */
    private Integer relatedEventID;
    private int classSessionID;
    /**
     * Expected to be one of the two-letter *_EVENT_TYPE codes below, since the column is
     * VARCHAR(2) NOT NULL; the setter accepts any string.
     */
    private String eventType;
    /**
     * These three nullable Integer IDs are foreign keys into Resources, so null means no linked
     * resource.
     */
    private Integer primaryResourceID;
    private String primaryResourceName;    
    private Integer analysisResourceID;
    private Integer settingsResourceID;
    private String localPath;
    private String remotePath;
    private Timestamp start;
    private Timestamp endTime;
    private String portfolioName;
    private Double points;
    /**
     * The class defines HIDDEN 0, ACTIVE 1 and HISTORY 2 as status values; setStatus does not
     * check the range.
     */
    private int status;
    private boolean forced;
    /**
     * Set to the construction time, so a new event already satisfies the Updated NOT NULL column.
     */
    private Timestamp updated = new Timestamp(System.currentTimeMillis());
    /**
     * Null unless setDeleted is called; the table marks removed rows with this timestamp.
     */
    private Timestamp deleted;
    /**
     * Defaults to 0, the same as the column's DEFAULT 0.
     */
    private int version;
    
    public int getClassEventID()
    {
        return classEventID;
    }
    
    public void setClassEventID(final int eventID)
    {
        classEventID = eventID;
    }
    
    public Integer getRelatedEventID()
    {
        return relatedEventID;
    }
    
    public void setRelatedEventID(final Integer eventID)
    {
        relatedEventID = eventID;
    }
    
    public int getClassSessionID()
    {
        return classSessionID;
    }
    
    public void setClassSessionID(final int classSessionId)
    {
        classSessionID = classSessionId;
    }
    
    public String getEventType()
    {
        return eventType;
    }
    
    public void setEventType(final String newEventType)
    {
        eventType = newEventType;
    }
    
    public String getPrimaryResourceName()
    {
        return primaryResourceName;
    }

    public void setPrimaryResourceName(final String resourceName)
    {
        primaryResourceName = resourceName;
    }

    public Integer getPrimaryResourceID()
    {
        return primaryResourceID;
    }
    
    public void setPrimaryResourceID(final Integer resourceID)
    {
        primaryResourceID = resourceID;
    }

    public Integer getAnalysisResourceID()
    {
        return analysisResourceID;
    }
    
    public void setAnalysisResourceID(final Integer resourceID)
    {
        analysisResourceID = resourceID;
    }

    /**
     * Reads settingsResourceID, the field written by setReviewSettingsResourceID.
     */
    public Integer getReviewSettingsResouceID()
    {
        return settingsResourceID;
    }
    
    public void setReviewSettingsResourceID(final Integer resourceID)
    {
        settingsResourceID = resourceID;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(final String path)
    {
        localPath = path;
    }

    public String getRemotePath()
    {
        return remotePath;
    }

    public void setRemotePath(final String path)
    {
        remotePath = path;
    }

    public Timestamp getStart()
    {
        return start;
    }

    public void setStart(final Timestamp startTime)
    {
        start = startTime;
    }

    public Timestamp getEndTime()
    {
        return endTime;
    }

    public void setEndTime(final Timestamp newEndTime)
    {
        endTime = newEndTime;
    }

    public String getPortfolioName()
    {
        return portfolioName;
    }

    public void setPortfolioName(final String name)
    {
        portfolioName = name;
    }

    public Double getPoints()
    {
        return points;
    }
    
    public void setPoints(final Double newPoints)
    {
        points = newPoints;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(final int newStatus)
    {
        status = newStatus;
    }

    public void setForced(final boolean newForced)
    {
        forced = newForced;
    }        
    
    public boolean getForced()
    {
        return forced;
    }
    
    public Timestamp getUpdated()
    {
        return updated;
    }
    
    public void setUpdated(final Timestamp newUpdated)
    {
        updated = newUpdated;
    }

    public Timestamp getDeleted()
    {
        return deleted;
    }

    public void setDeleted(final Timestamp newDeleted)
    {
        deleted = newDeleted;
    }
    
    public int getVersion()
    {
    	return version;
    }
    
    public void setVersion(final int newVersion)
    {
    	version = newVersion;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field by reference, so the copy shares the same Timestamp
        // objects as the original. Changing one of them in place through setTime would show in
        // both events.
        ClassEvent newClassEvent = (ClassEvent) super.clone();
        // Clearing the ID keeps the copy from carrying the original's identity.
        newClassEvent.classEventID = 0;
        return newClassEvent;
    }
    
    @Override
    public String toString()
    {
        return "Type [" + eventType + "] -  ID [" + classEventID + "] - Remote Path [" + remotePath + "]";
    }

    /**
     * Each code is two characters, which fits the VARCHAR(2) EventType column.
     */
    public final static String SCREEN_CAPTURE_EVENT_TYPE = "SC";

    public final static String QUICK_POLL_EVENT_TYPE = "QP";

    public final static String EQUATION_ACTIVITY_EVENT_TYPE = "EQ";
    
    public final static String POINT_ACTIVITY_EVENT_TYPE = "PT"; 
    
    public final static String LIST_ACTIVITY_EVENT_TYPE = "LS";    
    
	public final static String FORM_ACTIVITY_EVENT_TYPE = "FM";
    
    public final static String NUMBER_LINE_ACTIVITY_EVENT_TYPE = "NL";
    
    public final static String ESTIMATION_ACTIVITY_EVENT_TYPE = "ES";
    
    public final static String COLLECT_FILE_EVENT_TYPE = "CF";

    public final static String DELETE_FILE_EVENT_TYPE = "DF";

    public final static String DELETE_ALL_FILES_EVENT_TYPE = "DA";

    public final static String SEND_FILE_EVENT_TYPE = "SF";
    
	public final static String TRANSFER_TOOL_SEND_FILE_EVENT_TYPE = "TS";
	
	public final static String REDISTRIBUTE_FILES_EVENT_TYPE = "RD";

	public final static String UNPROMPTED_FILES_EVENT_TYPE = "UN";
    
    /**
     * Status values stored in the SMALLINT Status column.
     */
    public final static int HIDDEN_EVENT_STATUS       = 0;    
    public final static int ACTIVE_EVENT_STATUS       = 1;
    public final static int HISTORY_EVENT_STATUS      = 2;
    
	
}
