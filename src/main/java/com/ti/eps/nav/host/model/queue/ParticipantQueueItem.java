package com.ti.eps.nav.host.model.queue;

import java.io.File;

/**
 * Queue item that allows various document operations to be queued up on GUI avoiding overlapping Device operations and awt hanging.
 */
public class ParticipantQueueItem {

    // Valid queue actions
    public static final int ACTION_SEND = 0;
    /**
     * Action codes are plain ints; the class holds whatever value it is given and never checks the
     * range.
     */
    public static final int ACTION_COLLECT = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_REDISTRIBUTE = 3;
    public static final int ACTION_SCREEN_CAPTURE = 4;
    public static final int ACTION_QUICK_POLL = 5;
    public static final int ACTION_EQUATION_ACTIVITY = 6;
    public static final int ACTION_POINT_ACTIVITY = 7;
    public static final int ACTION_LIST_ACTIVITY = 8;
    public static final int ACTION_FORM_ACTIVITY = 9;
    public static final int ACTION_NUMBER_LINE_ACTIVITY = 10;
    public static final int ACTION_ESTIMATION_ACTIVITY = 11;
    public static final int ACTION_UNPROMPTED_FILES = 12;
    public static final int ACTION_ACTIVITY = 13;
    public static final int ACTION_AUTOLOGIN = 14;
    public static final int ACTION_DELETE_ALL_FILES = 15;
    public static final int ACTION_COLLECT_MISSING = 16;
    public static final int ACTION_TRANSFER_TOOL_SEND = 17;

    // Class variables
    private int queueElementId = -1;
    private int action;
    private File hostFile;
    private String deviceFileName;
    private boolean forced;
    /**
     * -1 means the default memory; only the targetMemory constructor or the setter changes it.
     */
    private int targetMemory = -1; // -1 = default
    private String username; // user associated with this participant queue item
    private String destinationFolder;
    /**
     * Stays -1 until ParticipantQueue.remove records the final status.
     */
    private int transferStatus = -1; // transfer status of this collect item
    private int errorRetry = 0; // error retry number

    /**
     * Creates a new ParticipantQueueItem
     * 
     * @param action
     * @param username
     * @param hostFile
     * @param deviceFileName
     */
    public ParticipantQueueItem(int action, String username, File hostFile, String deviceFileName, boolean forced) {

        this.action = action;
        this.username = username;
        this.hostFile = hostFile;
        this.deviceFileName = deviceFileName;
        this.forced = forced;
    }

    /**
     * With no device name, toString leaves out the DeviceFileName part.
     */
    public ParticipantQueueItem(int action, String username, File hostFile, boolean forced) {
        this(action, username, hostFile, null, forced);
    }

    /**
     * Creates a new ParticipantQueueItem with the specified targetMemory value.
     * 
     * @param action
     * @param username
     * @param hostFile
     * @param deviceFileName if null then filename and folder structure of the hostFile is used.
     */
    public ParticipantQueueItem(int action, String username, File hostFile, String deviceFileName, int targetMemory, boolean forced) {
        this(action, username, hostFile, deviceFileName, forced);
        this.targetMemory = targetMemory;
    }

    /**
     * Creates a new ParticipantQueueItem
     * 
     * @param action
     * @param username
     * @param deviceFileName
     */
    public ParticipantQueueItem(int action, String username, String deviceFileName, boolean forced) {
        // hostFile is null here, so callers of getHostFile must allow for null.
        this(action, username, null, deviceFileName, forced);
    }

    public int getAction() {
        return action;
    }

    public String getUsername() {
        return username;
    }

    public File getHostFile() {
        return hostFile;
    }

    public void setHostFile(File hostFile) {
    	this.hostFile = hostFile;
    }

    public boolean isForced() {
        return this.forced;
    }

    public String toString() {
        return "Action:" + action + (hostFile != null ? ";HostFile:" + hostFile : "")
                + (deviceFileName != null ? ";DeviceFileName:" + deviceFileName : "");
    }

    /**
     * @return int queueElementId
     */
    public int getQueueElementId() {
        return queueElementId;
    }

    /**
     * @param queueElementId
     */
    public void setQueueElementId(int queueElementId) {
        this.queueElementId = queueElementId;
    }

    /**
     * @return Str deviceFileName
     */
    public String getDeviceFileName() {
        return deviceFileName;
    }

    /**
     * @return Returns the target memory.
     */
    public int getTargetMemory() {
        return targetMemory;
    }

    /**
     * @param targetMemory The value to set.
     */
    public void setTargetMemory(int targetMemory) {
        this.targetMemory = targetMemory;
    }

    /**
     * @param destFolder the destination folder for this collect item
     */
    public void setDestinationFolder(String destFolder) {
        this.destinationFolder = destFolder;
    }

    /**
     * @return Str the destination folder for this collect item
     */
    public String getDestinationFolder() {
        return this.destinationFolder;
    }

    /**
     * @return the transfer status of this collect item
     */
    public int getTransferStatus() {
        return transferStatus;
    }

    /**
     * @param transferStatus the transfer status of this collect item
     */
    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }
    
    /**
     * @param errorCount sets the error retry number
     */
    public void setErrorRetry(int errorCount) {
        this.errorRetry = errorCount;
    }
    
    /**
     * @return Retrieves the error retry number
     */
    public int getErrorRetry() {
        return errorRetry;
    }

}
