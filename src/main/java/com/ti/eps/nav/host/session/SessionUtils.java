package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetSocket;
import com.ti.eps.nav.host.navnet.NavnetSocketAddress;
import com.ti.eps.nav.host.service.NetworkUtils;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionUtils {
   
   private final static Logger LOGGER = Logger.getLogger(SessionUtils.class.getName());

    /**
     * Returns a mask of len asterisks, used to hide values in logs.
     */
    public static String astring(int len) {
        // A len of zero or less gives an empty string; 3 gives "***".
        StringBuffer astringBuffer = new StringBuffer("");
        while(len-- > 0) {
            astringBuffer.append("*");
        }
        return new String(astringBuffer);
    }
   
   /**
    * This marshals a handle into an Array of Byte.
    * The handle is a number associated the Current Session of
    * a device.
    * @param handle - the session handle that is returned to the
    *                 client as part of LoginRequestPacket
    * @param buf - an array of Byte where the handle is serialized
    * @param offset - the position in buf where the handle is written
    */
   public static void handleToBytes(int handle, byte[] buf, int offset )
   {
       // The handle is written big-endian into buf[offset..offset+3], so buf needs at least
       // offset+4 bytes. For example, 0x01020304 becomes 01 02 03 04.
       buf[0+offset] = (byte) ((handle >> 24) & 0xFF);
       buf[1+offset] = (byte) ((handle >> 16) & 0xFF);
       buf[2+offset] = (byte) ((handle >> 8) & 0xFF);
       buf[3+offset] = (byte) (handle & 0xFF);
   }

   /**
    * This method marshals an array of Byte that
    * should contain the handle for this session.
    * @param buf the byte array containing the handle
    * @return the handle used to identify this session.
    */
   public static int handleFromBytes(byte[] buf, int offset) {
       int handle = 0;
       for( int i=0; i < 4; i++ ) {
           // The & 0xFF stops negative bytes from sign-extending. This reverses handleToBytes, so
           // FF FF FF FE reads back as -2.
           handle = (handle << 8) | (buf[i+offset] & 0xFF);
       }
       return handle;
   }

   public static Set<String> getSessionUserNames() {
       // With no current class session the set is empty. Names differing only in case are both
       // kept.
       Set<String> users = new HashSet<String>();
       if (ClassSession.getCurrent() != null) {
          List<UserSession> userSessions = ClassSession.getCurrent().getUserSessions();
          for( UserSession session : userSessions ) {
             users.add( session.getUserName() );
          }
       }
       return users;
   }
   
   public static Set<NavnetAddress> getSessionAddresses() {
	   Set<NavnetAddress> addresses = new HashSet<NavnetAddress>();
       if (ClassSession.getCurrent() != null) {
          List<UserSession> userSessions = ClassSession.getCurrent().getUserSessions();
          for( UserSession session : userSessions ) {
        	  addresses.add( session.getAddress() );
          }
       }
       return addresses;
   }
   
    public static void sendKey( NavnetSocket socket, NavnetAddress address, int key, int delay, boolean wait) throws SocketException {
        LOGGER.log( Level.FINER, "sending key: " + key + " to device: " + address + ", delay=" + delay
	            + ", block=" + wait );
		byte[] data = new byte[2];
	    // The key is sent as a two-byte unsigned short to port 16418 of the device.
	    NetworkUtils.writeUShort( data, 0, key );
	    NavnetPacket p = new NavnetPacket( data, new NavnetSocketAddress( address, 16418 ) );
	    try
	    {
	        // A failed write is only logged, and the delay below still applies.
	        socket.writePacket( p );
	    } catch( IOException e )
	    {
	        // ignore
            LOGGER.log( Level.FINE, e.getMessage(), e );
	    }
	    if( delay > 0 )
	    {
	        try
	        {
	            // The sleep blocks the calling thread. An interrupt ends it early and is not
	            // re-raised.
	            Thread.sleep( delay );
	        } catch( InterruptedException e1 )
	        {
	            
	        }
	    }
	   
    }
}
