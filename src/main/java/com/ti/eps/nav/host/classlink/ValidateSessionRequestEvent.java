/*
 * Carries a node's request to validate a user's session. The node ID is handed to
 * NodeRequestEvent, while the address, username and session handle are kept here. They have
 * getters only, so they stay as given to the constructor.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.NodeRequestEvent;

/**
 * Node request to validate a user's session.
 */
public class ValidateSessionRequestEvent extends NodeRequestEvent {    
    private String username;
    private NavnetAddress address;
    private int sessionHandle;
    
    public ValidateSessionRequestEvent(INodeID devId, NavnetAddress address, String username,
            int sessionHandle) {        
        super(devId);
        
        this.address = address;
        this.username = username;
        this.sessionHandle = sessionHandle;
    }
    
    public String getUsername() {
        return username;
    }
    
    public NavnetAddress getAddress() {
        return address;
    }
    
    public int getSessionHandle() {
        return sessionHandle;
    }
}
