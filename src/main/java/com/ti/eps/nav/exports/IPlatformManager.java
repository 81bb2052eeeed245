package com.ti.eps.nav.exports;

import java.io.File;

/**
 * To put methods needed of platformManager.
 */
public interface IPlatformManager
{

    /**
     * Returns the root directory under which application data is stored.
     */
    public abstract File getAppDataDirectory();
    
}
