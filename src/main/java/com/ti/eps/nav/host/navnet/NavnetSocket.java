package com.ti.eps.nav.host.navnet;

import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.IntegerBox;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.net.ConnectException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a wrapper on top of the NavNet class.  It allows
 * a {@link NavnetSocketAddress} to be acted on 
 */
public class NavnetSocket {
	
  //keep track of all sockets so they can be closed when the jvm exits
  private static List<NavnetSocket> sockets = Collections.synchronizedList(new ArrayList<NavnetSocket>());
  
  /**
   * Kept as a protected static so subclasses log to the same "NavnetSocket" logger.
   */
  protected static final Logger LOGGER = Logger.getLogger("NavnetSocket");
  
  /**
   * Null until connect() runs and again after close(); every I/O method checks it together with
   * connected.
   */
  private ConnectionHandle connectionHandle = null;
  private int serviceID = -1;
  private boolean connected = false;
  /**
   * True only for sockets built from a handle that NavNet supplied; close() then leaves the NavNet
   * connection open and only drops the reference.
   */
  private boolean connectedByNavnet = false;
 
  /**
   * Constructs a socket for a connection that was established by NavNet.
   * 
   * @param _connectionHandle a handle to this connection
   * @param _serviceID the service which was addressed.
   */
  public NavnetSocket(final ConnectionHandle _connectionHandle, final int _serviceID ){
    // Sockets built this way are not added to the static list, so shutdown() never closes them.
    this.connectionHandle = _connectionHandle;
    this.serviceID = _serviceID;
    connected = true;
    connectedByNavnet = true;
  }

  /**
   * Constructs an empty connection.  Once constructed, 
   * {@link #connect(NodeHandle, int)} should be called
   */
  public NavnetSocket(){
    // Only sockets built with this constructor are tracked for shutdown(); the list is shared
    // across threads and synchronized.
    sockets.add( this );
  }

  /**
   * Check whether the NavnetSocket is currently connected
   * 
   * @return true if connected, else false
   */
  public boolean isConnected(){
    return( connected );
  }
  
  /**
   * Runs on the finalizer thread, so close() may happen at an unpredictable time after the socket
   * becomes unreachable.
   */
  protected void finalize() throws Throwable{
    try{
      sockets.remove(this);
      close();
    } finally {
      super.finalize();
    }
  }
  
  /**
   * Gets the remote NodeHandle that this socket is connected
   * to
   * @return the NodeHandle that this NavnetSocket is connected to
   */
  public NodeHandle getNodeHandle(){
    // Fills a fresh NodeHandle from the current connection; unlike getRemoteServiceID() it does
    // not check that the socket is open.
    final NodeHandle nodeHandle = new NodeHandle();
    NavNet.getNodeHandle( this.connectionHandle, nodeHandle );
    return( nodeHandle );
  }
  
  /**
   * Get the port that this connection is addressing
   * 
   * @return the port that this connection is addressing
   * @throws IOException if this socket is not open
   */
  public int getRemoteServiceID() throws IOException{
    // Both checks are needed: write() can clear the handle on -257, and close() clears both
    // fields.
    if( this.connectionHandle == null || (! this.connected) )
      throw new IOException( "socket not open" );
    
    IntegerBox serviceId = new IntegerBox( );
    NavNet.getRemoteServiceId(connectionHandle, serviceId);
    return serviceId.getValue();
  }

  /**
   * Establishes a connection to the given <code>addr</code>
   * 
   * @param addr the address and port to connect to
   */
  public void connect( final NavnetSocketAddress addr ){
    // The address and port are unpacked here; a null addr fails on the getter before any
    // connection is attempted.
    this.connect( addr.getAddress(), addr.getPort() );
  }
  
  /**
   * Establishes a connection to the given <code>addr</code> and 
   * <code>port</code>
   * 
   * @param addr the address to connect to
   * @param port the port to connect to
   */
  public void connect( final NavnetAddress addr, final int port ){
    connect( addr.getNodeHandle(), port);
  }

  /**
   * Establishes a connection to the given <code>nodeHandle</code> and 
   * <code>port</code>
   * 
   * @param nodeHandle the NodeHandle to connect to
   * @param port the port to connect to
   */
  public synchronized void connect( final NodeHandle nodeHandle, final int port ){
    //create an empty connection
    connectionHandle = new ConnectionHandle();
    //and set it up through a NavNet connection
    final int status =
        NavNet.connect(nodeHandle, port, connectionHandle);
    // The status is only logged, never checked, so the socket is marked connected even if
    // NavNet.connect returned an error.
    LOGGER.info("Connect to " + nodeHandle.hashCode() 
        + " on port " + port 
        + " returned " + status 
        + " and a connection of " + connectionHandle.hashCode() );
    // Set unconditionally, so a failed connect shows up later as an error from read() or write().
    connected = true;
    // close() takes the socket off the shutdown list, so a connect after close() puts it back.
    if( ! connectedByNavnet )
      synchronized( sockets ){
        if( ! sockets.contains( this ) )
          sockets.add( this );
      }
  }
  
  /**
   * Closes this NavnetSocket.  It can be connected again afterwards by calling {@link #connect(NodeHandle, int)}
   */
  public synchronized void close(){
    // A handle that NavNet supplied is only dropped, not disconnected; calling close() twice is
    // harmless because the handle is null afterwards.
    if( connectionHandle != null )
      if( ! connectedByNavnet )
        NavNet.disconnect( connectionHandle );
    connectionHandle = null;
    connected = false;
    sockets.remove( this );
  }
  
  /**
   * Gets the address connected to this socket
   * 
   * @return the full address of this NavnetSocket
   * @throws IOException if an I/O error occurs
   */
  public NavnetSocketAddress getSocketAddress() throws IOException {
    // Makes two NavNet queries, so on a closed socket it throws from getRemoteServiceID() after
    // building a NodeHandle from a null handle.
    return( new NavnetSocketAddress( NavnetAddress.getByNodeHandle( this.getNodeHandle() ), this.getRemoteServiceID() ) );
  }
  
  /**
   * Returns the raw NavNet status and leaves the actual byte count in rbytes; a status of 0 means
   * nothing arrived within the timeout.
   */
  private int read(byte[] data, int timeoutMillis, IntegerBox rbytes) throws IOException {
    if( this.connectionHandle == null || (! this.connected) )
      throw new IOException( "socket not open" );
    
    int status =
      NavNet.read(connectionHandle, timeoutMillis, data, rbytes);
    // -257 is reported as a SocketException so callers can tell a closed peer apart from other
    // NavNet errors.
    if( status == -257 ){
      throw new SocketException( "connection has closed" );
    } else if( status == -261 ){
      throw new IOException( "data size to large " + status );
    } else if( status != -2 && status >= 0 ){
      return( status );
    }
    throw new IOException( "NavNet error: " + status );
  }

  /**
   * Reads a number of bytes greater than 0 from the block.  
   * 
   * @param buf the buffer to read into
   * @param timeoutMillis the timeout in milliseconds
   * 
   * @return the number of bytes read from the socket
   * @throws SocketTimeoutException if the read times out
   * @throws IOException if an error occurs during the task
   */
  public int read( byte[] buf, int timeoutMillis ) throws IOException {
    // The number of bytes comes from rbytes, not from the status, which only signals whether data
    // was received.
    IntegerBox ret = new IntegerBox( );
    if( read( buf, timeoutMillis, ret) == 0 )
      throw new SocketTimeoutException();
    return( ret.getValue() );
  }
  
  /**
   * Reads a number of bytes greater than 0 from the block.  
   * This method blocks until some bytes are read or the socket is closed
   * 
   * @param buf the buffer to read into
   * 
   * @return the number of bytes read from the socket
   * @throws IOException
   */
  public int read( byte[] buf ) throws IOException {
    // Polls in one-second slices so a close() from another thread ends the loop within about a
    // second.
    final int timeoutMillis = 1000;
    IntegerBox ret = new IntegerBox( 0 );
    // The loop stops when data arrives or connected becomes false; if it stops because of close(),
    // ret may still hold 0.
    while( read( buf, timeoutMillis, ret ) == 0 && this.connected ){
      // keep polling until data arrives or the socket is closed
    }
    return( ret.getValue() );
  }

  /**
   * This method will poll for data until some arrives.
   * @return a packet received from the remote end of this socket.
   * @throws IOException if an I/O error occurs reading from this socket.
   */
  public NavnetPacket readPacket( ) throws IOException {
    // A negative timeout selects the blocking read(byte[]) path.
    return( this.readPacket( -1 ) );
  }
  
  /**
   * This method will wait for a packet until it arrives or until <code>timeout</code> milliseconds 
   * 
   * @param timeout the amount of time in milliseconds to wait for a packet.
   * @return a packet received from the remote end of this socket
   * @throws SocketTimeoutException if the timeout expired and no packet arrived
   * @throws IOException if an I/O error occurs reading from this socket.
   */
  public NavnetPacket readPacket( int timeout) throws IOException{
    // Every read is capped at 270 bytes; NavNet status -261 signals data that does not fit.
    final byte[] buffer = new byte[ 270 ];
    int read = 0; 
    if( timeout < 0 ){
      read = this.read( buffer );
    } else {
      read = this.read( buffer, timeout );
    }
    // A read of zero bytes, which is possible after a close() during polling, produces a packet
    // with an empty array rather than null.
    byte[] data = new byte[ 0 ];
    if( read > 0 ){
      data = new byte[ read ];
      System.arraycopy( buffer, 0, data, 0, read);
    }
    // The packet's address is queried after the read, so it throws if the socket was closed in the
    // meantime.
    return( new NavnetPacket( data, this.getSocketAddress() ) );
  }
  
  /**
   * Sends a block of data from <code>buf</code>.  Note that this
   * method only sends as much data as is available within the 
   * current MTU.
   * 
   * @param buf data to send
   * @param numBytes the number of bytes from the beginning of 
   * the buffer to transmit
   * @throws IOException if an error occurs. 
   */
  public void write(byte[] buf, int numBytes) throws IOException {
    // numBytes is passed to NavNet unchanged and is not checked against buf.length here.
    if( this.connectionHandle == null || (! this.connected) )
      throw new IOException( "socket not open" );
    int status = 
      NavNet.write(connectionHandle, buf, numBytes);
    // Logged before the status is checked, so failed sends are logged as "sent" too.
    LOGGER.info("sent packet " + status + " of length " + numBytes );
    if( status < 0 ){
      switch( status ){
        case -258: throw new StreamCorruptedException( );
        case -259: throw new PortUnreachableException( );
        // -257 means the connection is gone; the state is cleared here so later calls fail fast
        // with "socket not open" without calling disconnect().
        case -257: 
          this.connected = false;
          this.connectionHandle = null;
          throw new ConnectException( );
        case -261: throw new IOException( "data to large " + status );
        case -208: throw new StreamCorruptedException();
        default: throw new IOException( "socket threw an unknown exception of " + status);
      }
    }
  }

  /**
   * Sends a block of data from <code>buf</code>.  Note that this
   * method only sends as much data as is available within the 
   * current MTU.  <code>buf</code> will remain unchanged by this
   * method's execution.
   * 
   * @param buf data to send
   * @param off the offset into <code>buf</code> to start sending
   * @param length the number of bytes to send beginning at 
   * the offset in the buffer 
   * @throws IOException if an error occurs. 
   */
  public void write(byte[] buf, int off, int length ) throws IOException {
    // Copies so that exactly length bytes starting at offset 0 go to NavNet; e.g. off=4, length=10
    // sends buf[4..13].
    byte[] buffer = new byte[ length ];
    System.arraycopy( buf, off, buffer, 0, length );
    write( buffer, length );
  }
  
  /**
   * Sends the contents of <code>buf</code>.  Note that this
   * method only sends as much data as is available within the 
   * current MTU.
   * 
   * @param buf data to send
   * @throws IOException if an error occurs. 
   */
  public void write(byte[] buf) throws IOException {
    write(buf, buf.length);
  }
  
  /**
   * Writes a NavnetPacket to this connection.  This method is
   * the same as {@link #write(byte[], int)} except that this 
   * method uses a NavnetPacket object instead of a byte[] buffer. 
   * 
   * @param packet the packet to send via this socket
   * @throws IOException if an error occurs
   */
  public void writePacket( NavnetPacket packet ) throws IOException{
    // A mismatched address only logs a warning with a stack trace; the packet is still sent on
    // this socket's connection.
    if( packet.getSocketAddress() != null ){
      if( packet.getSocketAddress().getPort() != this.getRemoteServiceID() ){
        LOGGER.warning("the port addressed this packet doesn't match this socket's port");
        Thread.dumpStack();
      }
      if( ! packet.getSocketAddress().getAddress().getNodeHandle().equals( this.getNodeHandle() ) ){
        LOGGER.warning("the NodeHandle address in this packet doesn't match this socket's remote NodeHandle");
        Thread.dumpStack();
      }
    }
    // packet.getLength() rather than data.length decides how many bytes are sent.
    this.write( packet.getData(), packet.getLength() );
  }
  
  public static void registerShutdownHook(){
    // Setting the system property navstack.noShutdownHook=true skips the hook; each call adds
    // another hook.
    if (!Boolean.getBoolean("navstack.noShutdownHook")) {
      Runtime.getRuntime().addShutdownHook(
          new Thread(new Shutdown(),"NavstackSocket shutdown hook"));
    }
  }
  
  /**
   * Iterates a copy of the shared list, so close() and a concurrent constructor or finalize() can
   * change the list while the loop runs.
   */
  public static void shutdown() {
    for( NavnetSocket e : new ArrayList<NavnetSocket>( sockets ) ){
      try{
        e.close();
      } catch ( Exception ex ){
        // Failures are logged at FINE so one bad socket does not stop the others from being
        // closed.
        LOGGER.log( Level.FINE, ex.getMessage(), ex );
      }
    }
  }

  private static class Shutdown implements Runnable {
    public void run() {
      NavnetSocket.shutdown();
    }
  }
  
}
