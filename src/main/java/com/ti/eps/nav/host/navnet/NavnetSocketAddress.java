package com.ti.eps.nav.host.navnet;

import java.net.UnknownHostException;

/**
 * The Class NavnetSocketAddress.
 * <p>
 * Given a NavnetAddress and a port, this class provides a full service/node address
 * 
 * A port is uniquely identified with an address
 * 
 *
 */
public final class NavnetSocketAddress {

	private final NavnetAddress addr;
	private final int port;
	
	/**
	 * Instantiates a new navnet socket address.
	 *
	 * @param addr the addr
	 * @param port the port
	 */
	public NavnetSocketAddress(NavnetAddress addr, int port) {
		if (addr == null)
			throw new NullPointerException("addr can't be null");
		// Ports must fit in 16 bits, 0 to 0xffff inclusive.
		if (port < 0 || port > 0xffff)
			throw new IllegalArgumentException("invalid navstack port: "+port);
		this.addr = addr;
		this.port = port;
	}

	/**
	 * Instantiates a new navnet socket address.
	 *
	 * @param nodeId the node id
	 * @param port the port
	 * @throws UnknownHostException the unknown host exception
	 */
  @Deprecated
	public NavnetSocketAddress(int nodeId, int port) throws UnknownHostException {
	  this( NavnetAddress.getByAddress( nodeId ), port );
	}

	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	public NavnetAddress getAddress() {
		return addr;
	}
	
	/**
	 * Gets the port.
	 *
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	
	public int hashCode() {
		// Consistent with equals(): both combine the address and the port.
		return 41*addr.hashCode()+port;
	}
	
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof NavnetSocketAddress))
			return false;
		final NavnetSocketAddress other = (NavnetSocketAddress)o;
		return other.addr.equals(addr) && other.port == port;
	}
	
	public String toString() {
		// The port is printed in hex, e.g. port 255 gives "addr:0xff".
		return addr.toString()+":0x"+Integer.toHexString(port);
	}
}
