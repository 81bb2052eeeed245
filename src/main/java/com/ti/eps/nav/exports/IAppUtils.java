/*
 * Declares the application-wide services reached through one object: app data, document, temp and
 * resource locations, window and shutdown state, platform, software and resource management, UTF-8
 * text conversion and node naming.
 */
package com.ti.eps.nav.exports;

import com.ti.et.education.commproxy.INodeID;
import com.ti.et.platformManagement.exports.IPlatformManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;

import javax.swing.JFrame;

public interface IAppUtils
{

    /*
     * General application methods
     */
    public abstract File getAppDataDirectory();

    public abstract String getAppResourcesPath( String name );

    public abstract File getDocumentsDirectory();

    public abstract File getTmpDir();
    
    public abstract String getAppName();

    public abstract boolean isRunningInteractiveShell();

    public abstract boolean isIconified();

    /**
     * Paired with isIconified; the interface holds no state itself, so keeping the two consistent
     * is left to the implementation.
     */
    public abstract void setIconified( boolean b );

    public abstract void shutDown();

    public abstract boolean isShuttingDown();

    public abstract IPlatformManagement getPlatformManagement();

    public abstract TISoftware getTISoftware();

    /**
     * Both initializing checks return the Boolean wrapper, not boolean, so a caller that unboxes
     * the result should allow for null.
     */
    public abstract Boolean isAppInitializing();

    public abstract Boolean isNavAppInitializing();

    /**
     * Encoded and decoded forms both travel as String, not bytes.
     */
    public abstract String getEncodedUTF8(String inputStream);

    public abstract String getDecodedUTF8(String utf8Data);

    public abstract IResourceManagement getResourceManagement();

    public abstract String getNodeName(INodeID nodeID);
    /**
     * @return java frame
     */
	public abstract JFrame getAppFrame();
	
	public abstract boolean isCas();
}
