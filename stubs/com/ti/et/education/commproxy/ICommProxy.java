/*
 * Replacement for the maker's comm proxy API type ICommProxy (com.ti.et.education.commproxy),
 * which no registry serves: the host's link to the devices of a class (logins through an
 * IAuthenticator, file transfers, device requests to listeners). CommProxyMux is its stand-in.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

public interface ICommProxy
{
	void addNodeRequestListener(INodeRequestListener listener);

	void removeNodeRequestListener(INodeRequestListener listener);

	void startSyncService();

	void stopSyncService();

	/** Starts a class: from now on devices log in through the given authenticator. */
	void startClassSession(IAuthenticator authenticator);

	void endClassSession();

	INodeID[] getConnectedNodes();

	boolean isConnected(INodeID nodeID);

	/** Tells the device that its session has ended. */
	void sendSessionEndMessage(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	/** Tells the device that the host has items queued for it; the device then asks for them. */
	void sendPendingQueuedItemsNotification(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	void sendQueueEmptyNotification(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	void sendFileToNode(INodeID nodeID, String hostFilePath, String deviceFilePath, IProgressListener listener)
			throws NodeCommException, NodeNotResponsiveException;

	void receiveFileFromNodeProgress(INodeID nodeID, String deviceFilePath, String hostFilePath, IProgressListener listener)
			throws NodeCommException, NodeNotResponsiveException;

	void deleteFileFromNodeProgress(INodeID nodeID, String deviceFilePath, IProgressListener listener)
			throws NodeCommException, NodeNotResponsiveException;

	void deleteAllFilesFromNode(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	/** Makes the device folder and the folders above it. */
	void mkDirs(INodeID nodeID, String deviceFolderPath) throws NodeCommException, NodeNotResponsiveException;

	/** Ends the transfer connection the last operation with the device opened. */
	void releaseConnection(INodeID nodeID) throws NodeCommException;

	void pauseNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	void resumeNodes(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	/** Asks the device for its information. */
	INodeInfo getNodeInfo(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	/** The device information got earlier, or null when none was got yet. */
	INodeInfo getNodeInfoCached(INodeID nodeID) throws NodeCommException, NodeNotResponsiveException;

	String getDefaultFileSeparator();

	/** The root folder of device paths. */
	String getDefaultRoot();

	/** The largest file the devices take, in bytes. */
	long getMaxFileSize();

	/** The host folder for temporary files of transfers. */
	void setTmpRootLocation(String location);

	String getTmpRootLocation();
}
