/*
 * Sync worker for one device node that adds nothing to NspireSyncWorker; it passes the node, comm
 * proxy and participant queue straight through to it.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.model.queue.ParticipantQueue;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;

/**
 * Navnet sync worker for a single device node.
 */
public class NavnetSyncWorker extends NspireSyncWorker {
  
  
  public NavnetSyncWorker(final INodeID nodeID, final ICommProxy commProxy,
      final ParticipantQueue devicePriorityQueue) {
    super (nodeID, commProxy, devicePriorityQueue);
  }
}
