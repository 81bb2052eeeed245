package com.ti.eps.nav.host.navnet;

import java.util.logging.Logger;

/**
 * <b>NavnetPacket is a packet representing a collection of bytes passing through NavNet services.</b>
 * 
 * <p>
 * It contains the bytes making up the packet payload and the corresponding
 * NavnetSocketAddress for sending out packets or for receiving incoming packets.
 * </p>
 * 
 * @see NavnetSocket
 * @see NavnetSocketAddress
 */
public final class NavnetPacket {

	/**
	 * The array is kept, not copied, so later changes to the caller's array change the packet
	 * data.
	 */
	private byte   buf[];			//the actual data to be passed
	/**
	 * Every setData path passes offset 0, so the length check in setLength works against the whole
	 * buffer.
	 */
	private int    offset;			//TODO: this is currently set to work as 0 offset, if other offset was going to be used, we need to debug this code for work with offset
	private int    length;
	private NavnetSocketAddress addr;
	
	private static final Logger LOGGER = Logger.getLogger("NavnetPacket");
	/**
	 * MAX_PACKET_SIZE is 254 + 16 = 270, the largest payload plus this header.
	 */
	final static int HDR_LEN = 16;									//unused by us
	
	/**
	 * The maximum payload size this packet can have, in bytes.
	 *  */
	public final static int MAX_PAYLOAD_SIZE = 254;
	/**
	 * 
	 * Safe payload size this packet can have for all services
	 * without problem, in bytes.
	 */
	public final static int USE_PAYLOAD_SIZE = 200;
	
	/**
	 * The maximum size of a total packet (not only payload), in bytes.
	 */
	final static int MAX_PACKET_SIZE = 270; // MAX_PAYLOAD_SIZE + HDR_LEN

	/**
	 * <p>
	 * Constructs a <code>NavnetPacket</code> for <code>receiving</code>
	 * packets.
	 * </p>
	 * 
	 * @param buf
	 *        buffer for the contents of the packet.
	 */
	public NavnetPacket(byte[] buf) {
		// A buffer longer than 254 bytes is cut to 254 bytes with a warning, and no exception is
		// thrown.
		setData(buf);
	}

	/**
	 * <p>
	 * Constructs a <code>NavnetPacket</code> for <code>sending</code>
	 * packets to the specified address.
	 * </p>
	 * 
	 * @param buf
	 *        buffer for the outgoing contents of a packet.
	 * @param nsa
	 *        the address to send the packet to.
	 */
	public NavnetPacket(byte[] buf, NavnetSocketAddress nsa) {
		setData(buf);
		setSocketAddress(nsa);
	}

	/**
	 * <p>
	 * Constructs a <code>NavnetPacket</code> for <code>sending</code>
	 * packets of length <code>len</code> to the specified address.
	 * </p>
	 * 
	 * @param buf
	 *        buffer for the outgoing contents of a packet.
	 * @param offset
	 *        the offset start index for incoming data from the buffer.
	 * @param len
	 *        the packet length.
	 * @param nsa
	 *        the NavnetSocketAddress containing the destination NodeHandle and destination.
	 */
	public NavnetPacket(byte[] buf, int offset, int len, NavnetSocketAddress nsa) {
		// Unlike the single-argument setData, a len over 254 or beyond the buffer throws
		// IllegalArgumentException instead of truncating.
		setData(buf, offset, len);
		setSocketAddress(nsa);
	}

    /**
     * Returns the packet length.
     * 
     * @return the packet length.
     */
    public int getLength() {
		return length;
    }

    /**
     * @return always 0 an offset will never be used.
     * This is written for compatibility reasons with DatagramPacket. 
     * @deprecated Returns always 0. 
     */
    @Deprecated
    public int getOffset() {
		return 0;
    }

    /**
     * Get the data buffer. Buffer is directly returned from byte[] buffer. 
     * DO NOT modify the values in the buffer. When you do the modifications
     * they reflect in the packet data that will be sent. 
     * 
     * @return Reference to the data buffer. 
     */
    public byte[] getData() {
		return buf;
    }

    /**
     * Set the packet length.
     * The length is basicly the payload size without any header.
     *
     * @param length
     *         the length  of payload used.
     * 
     * @throws IllegalArgumentException 
     *         length is bigger than allowed by MAX_PAYLOAD_SIZE or
     *         the buffer, or length is negative. 
     */
    public void setLength(int length) {
    	// The buffer bound is checked first, so a length that is both too big for the buffer and
    	// over 254 reports "bad packet length".
    	if ((length < 0) || (length > (buf.length - offset))) {
    		throw new IllegalArgumentException("bad packet length: " + length);
    	}
    	if(length > MAX_PAYLOAD_SIZE)
    		throw new IllegalArgumentException("len exceeds MAX_PAYLOAD_SIZE of " + MAX_PAYLOAD_SIZE);
		this.length = length;
    }

    /**
     * Sets the offset after checking it lies within the buffer.
     * @param offset the offset into the buffer
     *
     * @deprecated offset has always to be zero.  
     */
    @Deprecated
    private void setOffset(int offset) {
    	// An offset equal to buf.length is accepted, which leaves no room for any length above 0.
    	if ((offset < 0) || ((long) offset > buf.length)) {
    		throw new IllegalArgumentException("bad offset: " + offset);
    	}
		this.offset = offset;
    }

    /**
     * Set the data buffer for this packet. This sets the data,
     * length and offset of the packet. <br> data will be truncated if its
     * length is bigger than #{@link NavnetPacket#MAX_PAYLOAD_SIZE}
     * 
     * @param buf
     *        the buffer to set for this packet. 
     * @throws NullPointerException if passed in buffer is <code>null</code>.
     */
    public void setData(byte[] buf) {
    	// For example, a 300-byte buffer gives len 254 and bytes 254 to 299 are never sent.
    	int len = Math.min(buf.length, MAX_PAYLOAD_SIZE);
    	if(len < buf.length)
    		LOGGER.warning("NavstackPacket data truncated from " + buf.length + " to " + len + " bytes.");
    	setData(buf, 0, len);
    }

    /**
     * Set the data buffer for this packet. With the offset of this
     * packet set to {@code offset} and the length set to
     * {@code length}.
     * 
     * @param buf
     *        the buffer to set for this packet.
     * @param offset
     *        the offset for the data.
     * @param length
     *        the length of the data.
     * 
     * @throws NullPointerException
     *         if the argument is {@code null}.
     * @throws IllegalArgumentException
     *         if the size of the data exceeds the packet size.
     */
    private void setData(byte[] buf, int offset, int length) {
    	if (buf == null) {
    		throw new NullPointerException();
    	}
		// The buffer is assigned before the checks, so a bad length still leaves the new buffer in
		// place with the old length.
		this.buf = buf;
		setOffset(offset);
		setLength(length);
    }

    /**
     * Sets the NavnetSocketAddress (usually including destination NodeHandle and port number) of the remote host
     * the packet is being sent to or is coming from.
     * 
     * @param nsa
     *        the Destination NodeHandle and port.
     */
    public void setSocketAddress(NavnetSocketAddress nsa) {
		addr = nsa;
    }

    /**
     * Gets the socket address (usually including NodeHandle and port number) of the
     * node this packet is being sent from or to.
     * 
     * @return the NavnetSocketAddress containing the remote NodeHandle and associated
     *         port number.
     */
    public NavnetSocketAddress getSocketAddress() {
	return addr;
    }
}
