package com.ti.eps.nav.host.navnet;

import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Address of a NavNet node, backed by its NodeHandle. Each new node also gets
 * a numeric address for backwards compatibility.
 */
public final class NavnetAddress
{
	/**
	 * Addresses start at 25600 and go up by one for each new node. Entries are never removed from
	 * node2address.
	 */
	private static int     deviceRunNumber                         = 0;
	private static Map<NodeHandle,NavnetAddress> node2address = Collections.synchronizedMap(new HashMap<NodeHandle,NavnetAddress>());
	private final NodeHandle node;
	private final int address;
	
	NavnetAddress(NodeHandle node)
	{
		if(node==null)
			throw new IllegalArgumentException("node can not be null");
		
		this.node = node;
		// The lock on the map makes the check and the counter increment happen as one step. The
		// counter is only changed while that lock is held.
		synchronized (node2address){
			if(node2address.containsKey(node))
			{
				// A node already cached reuses its old number, so one node keeps the same address
				// while this class is loaded.
				address = node2address.get(node).getAddress();
			}
			else
			{
				address = 25600 + deviceRunNumber;
				deviceRunNumber++;
			}
		}
		
	}

	/**
	 *This is a backwards compatibility measure. 
	 * @deprecated use getByNodeHandle instead. 
	 */
	@Deprecated
	public static NavnetAddress getByAddress(int addr) throws UnknownHostException {
	    
	    // first try cache of known node addresses
	    synchronized (node2address) {
	    for (NavnetAddress nAddr : node2address.values()) {
	        // This is a linear search over all known nodes. The map lock is held while iterating
	        // the synchronizedMap view so another thread cannot add a node meanwhile.
	        if (nAddr.getAddress() == addr)
	            return nAddr;
	    }
	    }
	    
	    throw new UnknownHostException("addr is unknown");
	}

	/**
	 * Both the class lock and the constructor's map lock are taken, so there is at most one cached
	 * instance per node.
	 */
	public static synchronized NavnetAddress getByNodeHandle(NodeHandle node)
	{
		NavnetAddress addr = node2address.get(node);
		
		if(addr == null)
		{
			addr = new NavnetAddress(node);
			node2address.put(node, addr);
		}
		
		return addr;
	}

	/**
	 * @deprecated use getByNodeHandle instead.
	 * @param addr
	 * @return
	 * @throws UnknownHostException
	 */
	 @Deprecated
    public static NavnetAddress getByAddress(String addr) throws UnknownHostException {
        if (addr == null) {
            throw new NullPointerException("address cannot be null");
        }
        int address = textToNumericFormat(addr);
        return getByAddress(address);
    }

    
    private static int textToNumericFormat(String addr) throws UnknownHostException {

        int val = 0;
        int index;

        String[] tokens = addr.split("\\.");

        // "n" must be in 0..65535. "a.b" gives (a << 8) | b with each part in 0..255; for example
        // "100.5" gives 25605.
        switch (tokens.length)
        {
            case 1:
                val = parseInt(tokens[0]);
                if (val < 0 || val > 0xFFFF) {
                    throw new UnknownHostException(addr);
                }
                break;
                
            case 2:
                   index = parseInt(tokens[0]);
                   if (index < 0 || index > 0xFF) {
                       throw new UnknownHostException(addr);
                   }
                   val = (index << 8) ;
                   index = parseInt(tokens[1]);
                   if (index < 0 || index > 0xFF) {
                       throw new UnknownHostException(addr);
                   }
                   val = val | index;           

                   break;
                   
            default:
                throw new UnknownHostException(addr);
        }

        return val;
    }

    /**
     * @Deprecated use getByNodeHandle instead. 
     * @param value
     * @return
     * @throws UnknownHostException
     */
    @Deprecated
    private static int parseInt(String value) throws UnknownHostException{
        int retval = -1;
    	 try {
            retval = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            UnknownHostException uhe = new UnknownHostException();
            uhe.initCause(e);
            throw uhe;
        }
    	 return retval;
    }

	/**
	 * @deprecated Use getNodeHandle() to get the NodeHandle
	 * @return The Address as int
	 */
	@Deprecated
    public int getAddress() {
    	return address;
	}

	public String toString() {
		// Prints the node's hash code, not the numeric address.
		return Integer.toString(this.node.hashCode());
	}

	public int hashCode() {
		return this.node.hashCode();
	}
	
	public NodeHandle getNodeHandle(){
		return node;
	}

	public boolean equals(Object other)
	{
		if (other == this)
		{
			return true;
		}
		if (!(other instanceof NavnetAddress))
		{
			return false;
		}
		NavnetAddress iother = (NavnetAddress) other;
		// Two addresses are equal when their node hash codes match, which stays consistent with
		// hashCode.
		return this.node.hashCode() == iother.node.hashCode();
	}

	public static NavnetAddress getLocalAddress() {
		NodeHandle node = new NodeHandle();
		NavNet.getLocalNode(node);
		return NavnetAddress.getByNodeHandle(node);
	}
	
}
