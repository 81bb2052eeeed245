package com.ti.eps.nav.host.navnet;

/**
 * Lightweight service ports. They are numbered in groups: 0x400x for link utilities, 0x401x for
 * service and connection management, and 0x402x for device functions.
 */
public final class NavnetPorts {

	/**
	 * Port for the data sink.
	 */
	public static final int PORT_LWS_SINK     = 0x4001;
	
	/**
	 * Port for echo. 
	 */
	public static final int PORT_LWS_ECHO     = 0x4002;
	
	/**
	 * Port to get the address of a remote device.
	 */
	public static final int PORT_LWS_ADDR     = 0x4003;
	/**
	 * Port for channel tuning.
	 */
	public static final int PORT_LWS_TUNE     = 0x4004;
	
	/**
	 * Port for statistics.
	 */
	public static final int PORT_LWS_STAT     = 0x4005;
	
	/**
	 * Port for testing. 
	 */
	public static final int PORT_LWS_TEST     = 0x4006;
	
	/**
	 * Port to register for a service. 
	 */		
	public static final int PORT_LWS_SVREG    = 0x4010;
	
	/**
	 * Port to unregister for a service.  
	 */		
	public static final int PORT_LWS_SVUNREG  = 0x4011;
	
	/**
	 * Port to get the enumeration for a service.  
	 */		
	public static final int PORT_LWS_SVENUM   = 0x4012;	
	/**
	 * Listed next to the service enumeration port, the connection enumeration port is 0x4013 and
	 * the hub connect port is 0x4014.
	 */
	public static final int PORT_LWS_CONENUM  = 0x4013;
	
	public static final int PORT_LWS_HUBCONNECT  = 0x4014;

	/** 
	 * Port for socket mode changes.
	 */
	public static final int PORT_LWS_SOCKETMODE   	= 0x4015;

	/** 
	 * Port for network utility services.
	 */
	public static final int PORT_LWS_NETWORKUTIL   = 0x4016;

	/**
	 * Port to get NodeId of NavNode Device. 
	 */    
	public static final int PORT_LWS_GETID    = 0x4020;
	
	/**
	 * Port for screen data. 
	 */
	public static final int PORT_LWS_SCREEN 	=0x4021;
	
	/**
	 * Port for keyjam.
	 */
	public static final int PORT_LWS_KEYJAM   = 0x4022; 
		
	/**
	 * Port to shut down the navnet node.
	 */
	public static final int PORT_LWS_SHUTDOWN = 0x4023;
	
}
