/*
 * Keeps a connection count and a list of listeners that are told of count updates. stop() sets a
 * volatile flag, which the private shouldStop() reads back. getCount and stop synchronize on the
 * instance.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetSocket;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

@Deprecated
public class HubConnectionClient implements Service, Runnable {
    /** Port of the hub connection service. */
    public static final int PORT_HUB_CONNECTION = 0x4054;

	private static final Logger LOG = Logger
            .getLogger("service.hub_connect_client");

    /**
     * Listeners are kept in the order they were added, and fireEvent calls them in that order.
     * Duplicates are allowed, and each copy is called.
     */
    private List<Listener> listeners = new ArrayList<Listener>(1);

    private NavnetSocket socket;

    /**
     * Returned by getCount under the instance lock.
     */
    private int numConnections;
    
    private volatile boolean shouldStop;

    /**
     * Creates a new <code>HubConnectionClient</code>.
     * 
     * @throws SocketException
     *             If there are problems creating the client.
     */
    public HubConnectionClient() throws SocketException {

    }
    
    
    /**
     * @return number of clients fetched from hub
     */
    public synchronized int getCount() {
        return numConnections;
    }
    
    @Override
    public void run() {
        
    }

    private synchronized boolean shouldStop() {
        return shouldStop;
    }

    @Override
	public synchronized void stop() {
        shouldStop = true;
    }

    @Override
    public String getName() {
        // With the port constant 0x4054, toHexString yields "4054", so the name is
        // "HubConnectionClient:4054".
        return "HubConnectionClient:"
                + Integer.toHexString(PORT_HUB_CONNECTION);
    }

    public void addListener(Listener listener) {
        // Logs only the listener's class, not the instance itself.
        LOG.finer(String.format("Adding listener: %s", listener.getClass()));
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        // Removes only the first entry equal to the argument.
        listeners.remove(listener);
    }

    public void process() throws SocketException {
    }

    private void processPacket(NavnetPacket data) throws SocketException {
        
    }

    private void sendSubscribe() throws SocketException {
        
    }

    public void sendQuery() throws SocketException {

    }

    private void sendUnsubscribe() throws SocketException {
        
    }

    /**
     * The parameter shadows the field, so the count is passed to listeners and numConnections is
     * left unchanged.
     */
    private void fireEvent(int numConnections) {
        LOG.finest("notifying listeners");
        for (Listener listener : listeners) {
            listener.updateConnectionCount(numConnections);
        }
    }

    @Override
	public void start() {
        
    }    


    /**
     * Receives updates of the hub connection count.
     */
    public interface Listener {
        /**
         * Called with the current number of connections.
         * 
         * @param connectionCount
         */
        void updateConnectionCount(int connectionCount);
    }

}
