/*
 * Base for services that handle subscribe and unsubscribe requests over a navnet socket.
 * processPacket reads a command byte from the packet. It then checks the client's session against
 * the class session through a SubscriptionManager, updates the subscriber table, and replies with
 * a two-byte status packet. Subclasses supply run and stop.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetSocket;
import com.ti.eps.nav.host.navnet.NavnetSocketAddress;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.SessionUtils;

import java.io.IOException;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SubscriptionService implements Service
{
	/**
	 * Command codes, read from the first data byte.
	 */
	public static final int CMD_UNSUBSCRIBE = 0;
	public static final int CMD_SUBSCRIBE = 1;
	/**
	 * Status codes, sent as the second byte of each reply.
	 */
	public static final int STAT_OK = 0;
	public static final int STAT_NOMEM = 1;
	public static final int STAT_UNDEFINED = 2;
	public static final int STAT_VERSION = 3;
	public static final int STAT_NOT_SUBSCRIBED = 4;
	public static final int STAT_INVALID_SESSION = 5;

	private final int port;
	private final String name;
	private final ClassSession classSession;
	private final SubscriptionManager subMgr;
	private final NavnetSocket socket;

	private static final Logger LOG = Logger.getLogger( "subscription_service" );

	public SubscriptionService( int port, String name, ClassSession classSession ) throws SocketException
	{
		this.port = port;
		this.name = name;
		this.classSession = classSession;
		this.subMgr = new SubscriptionManager( classSession );
		this.socket = new NavnetSocket();
	}

	protected int getPort()
	{
		return port;
	}

	protected ClassSession getClassSession()
	{
		return classSession;
	}

	protected SubscriptionManager getSubscriptionManager()
	{
		return subMgr;
	}

	protected NavnetSocket getNavnetSocket()
	{
		return socket;
	}

	public String getName()
	{
		// The port is shown in hex; for example, port 255 gives "name:ff".
		return name + ":" + Integer.toHexString( port );
	}

	public abstract void run();

	public abstract void stop();

	protected boolean processPacket( NavnetPacket packet ) throws SocketException
	{
		byte cmd;
		final byte [] data = packet.getData();

		// An empty payload returns false and sends no reply.
		if( data.length < 1 )
			return false;

		cmd = data[ 0 ];

		if ( cmd == CMD_SUBSCRIBE )
		{
			// A subscribe is one command byte followed by four handle bytes, decoded from offset
			// 1. Any other length gets STAT_INVALID_SESSION but still returns true.
			if( packet.getLength() == 5 ) {
				final int sessionHandle = SessionUtils.handleFromBytes( packet.getData(), 1 );
				subscribe( packet.getSocketAddress(), sessionHandle );
			} else {
				sendStatusPacket( packet.getSocketAddress(), STAT_INVALID_SESSION );
			}
		}
		else if ( cmd == CMD_UNSUBSCRIBE )
		{
			// unsubscribe() checks the session and sends the one status reply.
			unsubscribe( packet.getSocketAddress() );
		}
		else
		{
			// unsupported command
			return false;
		}

		return true;
	}

	protected void sendStatusPacket( NavnetSocketAddress addr, int stat ) throws SocketException
	{
		LOG.finer( "Sending " + name + " status (" + stat + ") to address " + addr.getAddress() );
		// The reply is a 0xFF marker and then the status; for example, not subscribed gives {0xFF,
		// 4}.
		final byte [] buffer = new byte [] { (byte) 0xFF, (byte) stat };
		final NavnetPacket packet = new NavnetPacket( buffer, addr );
		try
		{
			socket.writePacket( packet );
		}
		catch ( IOException e )
		{
			// A write failure is logged at FINE and not rethrown, so callers go on as if the reply
			// were sent.
			LOG.log( Level.FINE, e.getMessage(), e );
		}
	}

	/**
	 * Sends exactly one status: NOT_SUBSCRIBED, INVALID_SESSION or OK. An unsubscribe is therefore
	 * acknowledged with OK before the entry is removed.
	 */
	protected boolean verifySession( NavnetSocketAddress addr ) throws SocketException
	{
		// find returns -1 when the address has no entry.
		if ( subMgr.find( addr.getAddress() ) == -1 )
		{
			sendStatusPacket( addr, STAT_NOT_SUBSCRIBED );
			return false;
		}

		if ( !subMgr.isValidSubscriptionSession( addr.getAddress() ) )
		{
			sendStatusPacket( addr, STAT_INVALID_SESSION );
			return false;
		}

		sendStatusPacket( addr, STAT_OK );

		return true;
	}

	private boolean unsubscribe( NavnetSocketAddress addr ) throws SocketException
	{
		if ( !verifySession( addr ) )
			return false;

		LOG.finer( name + " unsubscribe: " + addr );
		return subMgr.remove( addr.getAddress() );
	}

	private boolean subscribe( NavnetSocketAddress addr, int sessionHandle ) throws SocketException
	{
		LOG.finer( "Processing " + name + " subscription: address = " + addr + ", session = " + sessionHandle );

		// The handle is checked against the class session before the table is touched.
		if ( !subMgr.isValidSession( addr.getAddress(), sessionHandle ) )
		{
			sendStatusPacket( addr, STAT_INVALID_SESSION );
			return false;
		}

		// add returns false when the address is already subscribed, even with a different handle,
		// so a repeated subscribe gets STAT_UNDEFINED.
		boolean isAdded = subMgr.add( addr.getAddress(), sessionHandle );
		if ( isAdded )
		{
			sendStatusPacket( addr, STAT_OK );
			LOG.finer( name + " subscribe: " + addr );
			return true;
		}
		else
		{
			sendStatusPacket( addr, STAT_UNDEFINED );
			LOG.finer( "failed " + name + " subscription: " + addr );
			return false;
		}
	}
}
