package com.ti.eps.nav.host.session.nc;

import com.ti.eps.nav.host.classlink.NspireSyncWorker;
import com.ti.eps.nav.host.model.queue.ParticipantQueue;
import com.ti.eps.nav.host.model.queue.ParticipantQueueItem;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

public class NetworkedComputersSyncWorker extends NspireSyncWorker
{
	/**
	 * Constructs a SyncWorker that synchronizes events with a Networked
	 * Computers node
	 * 
	 * @param aNodeID the node ID that this Sync Worker is responsible for
	 * @param aCommProxy the CommProxy through which communication messages will be sent
	 * @param aQueue the participant queue of the node
	 */
	protected NetworkedComputersSyncWorker(INodeID aNodeID, ICommProxy aCommProxy, ParticipantQueue aQueue)
	{
		super(aNodeID, aCommProxy, aQueue);
	}

	/**
	 * Paths are returned unchanged whether or not isTap is set.
	 */
	@Override
	protected String addFileExtension(String aSourceFile, boolean isTap)
	{
		// Do not append anything to Networked Computers paths
		return aSourceFile;
	}

	@Override
	protected void makeDirOnDevice2DetermineTargetPath(INodeID aNodeID, String targetDirectory) throws NodeCommException, NodeNotResponsiveException
	{
		// No need to make a target path on Networked Computers. Do nothing.
	}

	/**
	 * Returning false keeps sync events from being processed on the node itself.
	 */
	@Override
	protected boolean shouldSyncOnNode() {
		return false;
	}

	@Override
	public void callSetNewWorker(String aNextState, ParticipantQueueItem aWorkItem) {
		// all the sync events are processed on host so there are no
		// NewWorker states here
	}

	
}
