/*
 * Specializes the shared Nspire sync service so that each device node gets a NavnetSyncWorker
 * built on that node's participant queue, and reports its name as ClassLinkSyncService.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.model.queue.ParticipantQueue;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.service.NspireSyncService;
import com.ti.eps.nav.host.session.ISyncWorker;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;

/**
 * Navnet Nspire sync service. 
 */
public class NavNSpireSyncService extends NspireSyncService {
  
  public NavNSpireSyncService(final QueueManager queueManager, final ICommProxy commProxy) {
    super (queueManager, commProxy);
  }
  
  /**
   * Overrides the parent's per-node worker factory; the returned worker shares the passed comm
   * proxy and queue.
   */
  @Override
  protected ISyncWorker doCreateNewWorker4Node(final INodeID nodeID, 
      final ParticipantQueue devicePriorityQueue, final ICommProxy commProxy) {
    return new NavnetSyncWorker (nodeID, commProxy, devicePriorityQueue);    
  }

  @Override
  public String getName() {
    return "ClassLinkSyncService";
  }

}
