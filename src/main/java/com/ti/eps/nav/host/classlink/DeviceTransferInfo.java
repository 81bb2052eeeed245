package com.ti.eps.nav.host.classlink;

import com.ti.et.education.commproxy.INodeID;

import java.io.File;

/**
 * A struct class implementing ITransferInfo.
 */
public class DeviceTransferInfo implements ITransferInfo {
	private String userName;
	private String fileName;
	private INodeID deviceId;
	private long startTime;
	private long finishTime;
	private long totalTime;
	private long fileSize;
	private long transferRate;
	private int transferType;
	private int transferResult;
	private String error;

	/**
	 * Constructor creating DeviceTransferInfo
	 * @param file the file needed to construct DeviceTransferInfo
	 * @param fileName the name of the file
	 * @param userName the name of the user
	 * @param deviceId the id of the device
	 * @param startTime the start time of file transfer
	 * @param finishTime the end time of file transfer
	 * @param transferType the type of file transfer
	 * @param transferResult the result of file transfer
	 * @param error the error message
	 */
	public DeviceTransferInfo(File file,
			String fileName, String userName, INodeID deviceId,
			long startTime, long finishTime, int transferType,
			int transferResult, String error) {
		this.fileName = fileName;
		this.userName = userName;
		this.deviceId = deviceId;
		this.startTime = startTime;
		this.finishTime = finishTime;
		// Size is read from the file once here, so later changes to the file do not affect the
		// reported size or rate.
		this.fileSize = file.length();
		this.transferType = transferType;
		this.transferResult = transferResult;
		this.error = error;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUserName() {
		return userName;
	}

	public INodeID getDeviceId() {
		return deviceId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public long getTotalTime() {
		// Recomputed on every call from start and finish, so the stored field is only a cache of
		// the last call.
		totalTime = finishTime - startTime;
		return totalTime;
	}

	public long getFileSizeKb() {
		// Decimal kilobytes, truncated: 1999 bytes gives 1.
		return fileSize/1000;
	}
	
	/**
	 * Bytes per time unit of start and finish, truncated; 5000 bytes over 2000 units gives 2.
	 * A transfer that starts and finishes at the same time counts as taking one unit.
	 */
	public long getTransferRate() {
		totalTime = finishTime - startTime;
		transferRate = fileSize / Math.max(totalTime, 1);
		return transferRate;
	}
	
	public int getTransferType() {
		return this.transferType;
	}
	
	public int getTransferResult() {
		return this.transferResult;
	}
	
	public String getError() {
		return error;
	}
}
