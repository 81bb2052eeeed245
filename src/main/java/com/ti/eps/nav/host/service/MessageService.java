package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetService;
import com.ti.eps.nav.host.navnet.NavnetSocket;
import com.ti.eps.nav.host.navnet.NavnetSocketAddress;
import com.ti.eps.nav.host.navnet.NavnetWorker;
import com.ti.eps.nav.host.service.exports.IQuickPollService;
import com.ti.eps.nav.integration.NavCompLocator;

import java.io.IOException;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service for sending arbitrary data to students.
 * 
 * 
 */
public class MessageService extends NavnetService {
    /** Name of the service. */
    private final static String NAME = "MessageService";
    private final static Logger LOG = Logger.getLogger(MessageService.class
            .getName());
    /** Port to bind listener parser to. */
    private final static int MSG_PORT = 0x4051;

    private final AddressSubscriptionManager subMan = new AddressSubscriptionManager();

    private final IQuickPollService quickPollService;

    /**
     * Constructor.
     * 
     * @throws SocketException
     *             If we couldn't create a socket for this service.
     */
    public MessageService(IQuickPollService quickPollService)
            throws SocketException {
        this.quickPollService = quickPollService;
    }

    @Override
    public void start() {
        // The quick-poll service is set up before the base service starts, so it is ready for
        // incoming packets.
        quickPollService.setup();
        super.start();
    }

    /**
     * Send a message to a {@link NavnetAddress}. The address should be that
     * of a navcam.
     * 
     * <p>If the address specified is not currently subscribed to this
     * service, then the message will <b>not</b> be sent, and a log message will
     * be recorded.
     * 
     * @param msg
     *            The message to send.
     * @param a
     *            Where to send the message.
     * @throws SocketException
     *             upon I/O error from {@link NavnetSocket}.
     */
    public void sendMessage(Message msg, NavnetAddress a)
            throws SocketException {
        // Only subscribed addresses receive messages; for others the message is dropped and only
        // logged at FINER.
        if (isSubscribed(a)) {
            // A new socket is opened for each message, and the finally block always closes it.
            final NavnetSocket sock = new NavnetSocket();
            try {
                sock.connect(a, MSG_PORT);
                sock.write(msg.toByteArray());
                sock.close();
            } catch (IOException ex) {
                // I/O failures are logged at FINE and swallowed; only a SocketException from
                // creating the socket reaches the caller.
                LOG.log(Level.FINE, ex.getMessage(), ex);
            } finally {
                sock.close();
            }
        } else {
            LOG.finer("message: " + msg + " was not sent to: " + a);
        }
    }

    /**
     * Send a message to a {@link NavnetAddress} using the given socket. The
     * address should be that of a navcam.
     * 
     * <p>If the address specified is not currently subscribed to this
     * service, then the message will <b>not</b> be sent, and a log message will
     * be recorded.
     * 
     * @param sock
     *            The socket to use.
     * @param msg
     *            The message to send.
     * @param a
     *            Where to send the message.
     * @throws SocketException
     *             upon I/O error from {@link NavnetSocket}.
     */
    public void sendMessage(NavnetSocket sock, Message msg, NavnetAddress a)
            throws SocketException {
        // The caller owns this socket, so it is not closed here; one packet is written to MSG_PORT
        // at the address.
        if (isSubscribed(a)) {
            final NavnetSocketAddress sa = new NavnetSocketAddress(a, MSG_PORT);
            NavnetPacket p = new NavnetPacket(msg.toByteArray(), sa);
            try {
                sock.writePacket(p);
            } catch (IOException ex) {
                LOG.log(Level.FINE, ex.getMessage(), ex);
            }
        } else {
            LOG.finer("message: " + msg + " was not sent to: " + a);
        }
    }

    /**
     * Return whether some {@link NavnetAddress} is subscribed to this service.
     * 
     * @param a
     *            The address to lookup.
     * @return True iff the specified address is subscribed to this service.
     */
    public boolean isSubscribed(NavnetAddress a) {
        // The address matches regardless of domain.
        return subMan.findSubscription(a) != null;
    }

    /**
     * Query the service manager to find the message service and check if a navcam is subscribed
     * 
     * Static as it does not use an instance
     * 
     * @param a
     *            navcam query
     * @return True iff the message service was found and the address is
     *         subscribed to it.
     */
    public static boolean isSubscribedToMessageService(NavnetAddress a) {
        // Returns false when no locator exists yet, instead of failing.
        if (NavCompLocator.getInstance() == null){
            return false;            
        }
        MessageService messageService = (MessageService) NavCompLocator
                .getInstance()
                .getServiceManager()
                .findService(
                        com.ti.eps.nav.host.service.MessageService.class);
        boolean isSub = false;
        if (messageService != null) {
            isSub = messageService.isSubscribed(a);
            LOG.info(Boolean.toString(isSub) + " " + a + " is subscribed to the message service");
        } else {
            LOG.info("Message service not found when trying to lookup subscription for "+a);
        }
        return isSub;
    }

    @Override
    public void stop() {
        // Stops quick polling before the base service, the reverse of the start order.
        quickPollService.stop();
        super.stop();
    }

    /**
     * Return the {@link IQuickPollService} for this instance.
     * 
     * @return The {@link IQuickPollService} for this instance.
     */
    public IQuickPollService getQuickPollService() {
        return quickPollService;
    }

    /**
     * subMan allows access to the {@link AddressSubscriptionManager} instance.
     * 
     * @return subMan as the {@link AddressSubscriptionManager} instance.
     */
    public AddressSubscriptionManager getSubMan() {
		return subMan;
	}

	@Override
    public int getServiceID() {
        // The service ID is the message port, 0x4051.
        return MSG_PORT;
    }

    @Override
    public Class<? extends NavnetWorker> getWorkerClass() {
        return MessageWorker.class;
    }

    @Override
    public String getName() {
        return MessageService.NAME;
    }
}
