package com.ti.eps.nav.host.navnet;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class NavhostUtils {
	private static final Logger LOGGER   = Logger
											.getLogger(NavhostUtils.class.getName());
		
	//SERVICE commands - hub connection related
	public static final int SVC_CMD_HUB_CONN_UNSUBSCRIBE  = 0x0000;		//unsubscribe for new connection notifications 
	public static final int SVC_CMD_HUB_CONN_SUBSCRIBE    = 0x0001;		//subscribe for new connection notifications
	public static final int SVC_CMD_HUB_CONN_GET_NCONN    = 0x0002;		//get current connections
	public static final int SVC_CMD_HUB_CONN_GET_NAMES    = 0x0003;		//get current connection names

	/**
	 * Sends a single key code to the keyjam port of the given device.
	 *
	 * @param addr
	 * @param key
	 * @param socket
	 * @param delay milliseconds to sleep after sending, if positive
	 */
	public static void sendKey(NavnetAddress addr, final int key, NavnetSocket socket, final int delay) throws SocketException {
		LOGGER.log(Level.INFO, "Sending key: " + key + " to device: " + addr);
		// A key code is sent as two bytes, high byte first; for example 0x1234 becomes {0x12,
		// 0x34}. Bits above 16 are dropped.
		byte[] buf = {(byte)((key >> 8) & 0xFF), (byte)(key & 0xFF)};
		/* Send packet to the keyjam port */
		NavnetPacket packet = new NavnetPacket(buf, new NavnetSocketAddress(addr, NavnetPorts.PORT_LWS_KEYJAM));
		try {
			socket.writePacket(packet);
		} catch (IOException e) {
			// A write failure is only logged at FINE, so the caller cannot tell whether the key
			// was delivered.
			LOGGER.log(Level.FINE, e.getMessage(),e);
		}
		if(delay > 0){
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Sends up to four key codes in one packet to the keyjam port of the
	 * given device.
	 * 
	 * @param addr
	 * @param keys
	 * @param socket
	 * @param delay milliseconds to sleep after sending, if positive
	 */
	public static void sendKeys(NavnetAddress addr, int[] keys, NavnetSocket socket, final int delay) throws SocketException {
		// The keyjam service takes at most four keys, eight bytes, in one packet. An empty array
		// sends an empty packet.
		if (keys.length > 4)
			throw new IllegalArgumentException("Cannot send more than four keys to keyjam service.");
		boolean isFinerLogging = LOGGER.isLoggable(Level.FINER);
		byte[] buf = new byte[2 * keys.length];
		// The key text is built only when FINER is enabled, which saves the string work on every
		// send.
		StringBuffer keystring = null;
		if(isFinerLogging)
			keystring = new StringBuffer();		
		for(int i = 0; i < keys.length; i++)
		{
			buf[2*i + 0] = (byte)((keys[i] >> 8) & 0xFF);
			buf[2*i + 1] = (byte) (keys[i] & 0xFF);
			if(isFinerLogging){
				keystring.append("0x");
				keystring.append(Integer.toHexString(keys[i]));
				keystring.append(" ");
			}
		}
		if(isFinerLogging)
			LOGGER.finer("Sending keys " + keystring + "to address " +addr);
		NavnetPacket packet = new NavnetPacket(buf, new NavnetSocketAddress(addr, NavnetPorts.PORT_LWS_KEYJAM));		
		try {
			socket.writePacket(packet);
		} catch (IOException e) {
			LOGGER.log(Level.FINE, e.getMessage(),e);
		}
		if(delay > 0){
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
			}
		}
	}
		
	/**
	 * NO-OP, returns an empty set.
	 */
	 public static Set<NavnetAddress> getAssignedAddresses()
	 {
		 return new HashSet<NavnetAddress>();
	 }
	
	 public static Map getAllPortNames()
	 {
	    return getPortNames(getAssignedAddresses());	 
	}

	/**
	 * Always returns an empty map whatever set is passed in.
	 */
	public static Map getPortNames(Set<NavnetAddress> assignedAddresses)
	{
	    return new HashMap();
	}	 

}
