package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.DebugUtils;
import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetService;
import com.ti.eps.nav.host.navnet.NavnetSocket;
import com.ti.eps.nav.host.navnet.NavnetWorker;
import com.ti.eps.nav.host.service.exports.IQuickPollService;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class deals with parsing the low-level packet handling of the
 * {@link MessageService}.
 * 
 */
public class MessageWorker implements NavnetWorker {
    private static final Logger LOG = Logger
            .getLogger(MessageWorker.class.getName());

    private static final int MSG_UNSUBSCRIBE = 0;
    private static final int MSG_SUBSCRIBE = 1;
    private static final int MSG_POLL_STOP = 0x34;
    private static final int MSG_POLL_START = 0x35;
    private static final int MSG_POLL_RESULT = 0x36;
    private static final int MSG_POLL_FINAL = 0x3A;
    
    private final NavnetSocket sock;
    private final AddressSubscriptionManager subMan;
    private final IQuickPollService quickPollService;
    private final MessageService parent;

    /**
     * The service must be a MessageService, or this cast throws ClassCastException.
     */
    public MessageWorker(NavnetService service, NavnetSocket s) {
        this.sock = s;
        parent = (MessageService) service;
        subMan = parent.getSubMan();
        quickPollService = parent.getQuickPollService();
    }

    /**
     * The main run loop for this class. Responsible for doing the work to
     * process the incoming packets accordingly.
     */
    @Override
    public void run() {
        try {
            Object data = null;
            // Each worker handles exactly one packet and then stops.
            NavnetPacket packet = sock.readPacket();
            if (packet == null || packet.getLength() <= 0) {
                LOG.warning("this worker did nothing!");
            } else {
                processPacket(packet);
            }
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "error processing packet", ex);
        }
        stop();
    }

    /**
     * Process a Navnet packet. Calls the appropriate private method based on
     * packet type.
     * 
     * @param p
     *            The Navnet packet.
     */
    private void processPacket(NavnetPacket p) {
        DebugUtils.debugPacket(LOG, p);
        if (p.getLength() == 0)
            return;
        byte[] bytes = p.getData();
        int i = 0;
        // The first byte picks the handler. It is compared as a signed byte, which works here
        // because every message type is below 0x80.
        byte msgType = bytes[i++];
        switch (msgType) {
        case MSG_SUBSCRIBE:
            processSubscribe(p);
            break;
        case MSG_UNSUBSCRIBE:
            processUnsubscribe(p);
            break;
        case MSG_POLL_STOP:
        case MSG_POLL_START:
        case MSG_POLL_RESULT:
        case MSG_POLL_FINAL:
            // All poll messages are passed unchanged, type byte included, to the quick-poll
            // service.
            quickPollService.process(p);
            break;
        default:
            LOG.warning("received unknown command `" + msgType + "'");
            break;
        }
    }

    /**
     * Process the subscription request.
     * 
     * @param p
     *            The subscription request.
     */
    private void processSubscribe(NavnetPacket p) {
        LOG.info("!!!got subscribe from: "+p.getSocketAddress().getAddress());
        // The key is the sender's address, so a duplicate subscribe is left to the manager's
        // add().
        subMan.add(new AddressSubscriptionKey(p.getSocketAddress().getAddress()));
    }

    /**
     * Process the un-subscription request.
     * 
     * @param p
     *            The un-subscription request.
     */
    private void processUnsubscribe(NavnetPacket p) {
        LOG.info("!!!got unsubscribe from: "+p.getSocketAddress().getAddress());
        subMan.remove(new AddressSubscriptionKey(p.getSocketAddress()
                .getAddress()));
    }

    /* This worker has nothing to do on an explicit request to stop. */
    @Override
    public void stop() {
    }
}
