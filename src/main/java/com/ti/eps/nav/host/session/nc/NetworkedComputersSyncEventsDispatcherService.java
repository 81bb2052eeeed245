/*
 * Sync-event dispatcher for networked computers that inherits all its dispatching from
 * NspireSyncService and changes only its name and the worker type created for each node.
 */
package com.ti.eps.nav.host.session.nc;

import com.ti.eps.nav.host.model.queue.ParticipantQueue;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.service.NspireSyncService;
import com.ti.eps.nav.host.session.ISyncWorker;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;

/**
 * Event dispatcher service that creates sync workers for Networked Computers
 * nodes.
 */
public class NetworkedComputersSyncEventsDispatcherService extends NspireSyncService
{
	public NetworkedComputersSyncEventsDispatcherService(QueueManager aQueueManager, ICommProxy aCommProxy) {
		super(aQueueManager, aCommProxy);
	}

	@Override
	public String getName()
	{
		return "Networked Computers Event Dispatcher Service";
	}

	@Override
	protected ISyncWorker doCreateNewWorker4Node(INodeID aNodeID, ParticipantQueue aQueue, ICommProxy aCommProxy) {
		// Each node gets a NetworkedComputersSyncWorker; that constructor takes the queue last, so
		// the arguments are reordered here.
		return new NetworkedComputersSyncWorker(aNodeID, aCommProxy, aQueue);
	}

}
