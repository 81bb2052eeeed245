/*
 * Read view of one file transfer to a device: user, file, node, timing, size, rate and result;
 * only the file name can be reset.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.et.education.commproxy.INodeID;

public interface ITransferInfo {
	
	 String getFileName();
	
	 void setFileName(final String fileName);
	
	 String getUserName();
	
	 INodeID getDeviceId();
	
	 long getStartTime();
	
	 long getFinishTime();
	
	 long getTotalTime();
	
	 long getFileSizeKb();
	
	 long getTransferRate();
	
	 int getTransferType();
	
	 int getTransferResult();
	
	 String getError();
}
