/*
 * Starts and stops the services that belong to one class session. startServices creates a login
 * service from the host model's roster and a sync service over the session's queue manager. It
 * records each service in its own set and registers it with the shared ServiceManager.
 * stopServices undoes both steps for every recorded service.
 */
package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.classlink.NavLoginService;
import com.ti.eps.nav.host.classlink.NavNSpireSyncService;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.service.Service;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This is the factory that is responsible to creating the nav session services
 * that are dependent upon the session being created. The services will only live while the session
 * is active and should share the session's lifecycle.
 */
public class SessionServiceManager implements ISessionServiceManager {
    private static final Logger LOG = Logger.getLogger("session.serviceManager");
    private final ServiceManager serviceManager;
    private final ClassSession session;
    private final HostModelManager hostModelManager;

    private final Set<Service> services;
    
    SessionServiceManager(ClassSession session, ServiceManager serviceManager, HostModelManager hostModelManager) {
        this.session = session;
        this.serviceManager = serviceManager;
        this.hostModelManager = hostModelManager;
        this.services = new HashSet<Service>(2);
    }

    /**
        * {@inheritDoc}
        */
    public void stopServices() {
        Iterator<Service> it = services.iterator();

        while (it.hasNext()) {
            Service service = it.next();
            this.serviceManager.remove(service);
            // Removing through the iterator empties the set while looping without a
            // ConcurrentModificationException, so a second stopServices call does nothing.
            it.remove();
            
            // A service that is also a ClassSession.Listener is removed from ClassSession's static
            // listener list, so it gets no events after the session's services stop.
            if (service instanceof ClassSession.Listener) {
                ClassSession.removeListener((ClassSession.Listener)service);
            }
        }
    }

    /**
        * {@inheritDoc}
        */
    public void startServices() {
        LOG.info("starting session services");

        LOG.info("starting loginService");
        // The roster is read from the host model when the services start.
        LoginManager loginManager = new LoginManager(this.hostModelManager.getRoster());
        NavLoginService loginService = new NavLoginService(this.session,
                NavCompLocator.getInstance().getAppUtils().getDocumentsDirectory(), loginManager );
        this.services.add(loginService);
        this.serviceManager.add(loginService);

        LOG.info("starting Nav Nspire sync service");
        Service nSpire = new NavNSpireSyncService(this.session.getQueueManager(), NavCompLocator.getInstance()
                .getCommProxy() );
        this.services.add(nSpire);
        this.serviceManager.add(nSpire);
        
        LOG.info("exitting startServices()");
    }
}
