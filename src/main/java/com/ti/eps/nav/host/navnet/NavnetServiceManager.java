/*
 * Starts NavNet through init(), passing option text that includes a CSV log file in the
 * application's log directory.
 */
package com.ti.eps.nav.host.navnet;

import com.ti.eps.nav.host.LoggerUtils;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

public class NavnetServiceManager {

    protected static final Logger LOGGER = Logger.getLogger("NavnetServiceManager");

    // navnet devices list
    private static ArrayList<NodeHandle> knownNodeHandles = new ArrayList<NodeHandle>();

    /**
     * This methods starts NavNet.
     */
    public static void init() {
        
        // init NavNet...
        initNavnet();
        
    }
    
    /**
     * Starts NavNet.
     */
    private static void initNavnet() {
        int ret;
        System.out.flush();
        // The log path is quoted so that a directory containing spaces stays one argument.
        String navnetargs = "-c 2 -d " + 5 + " -l \"" 
                + (new File(LoggerUtils.getLogDir(), "navnetlog.csv")).getAbsolutePath() +"\"";
        // A negative return is only logged and nothing is thrown, so callers carry on even if
        // NavNet did not start.
        if ((ret= NavNet.init(navnetargs)) < 0) {
            LOGGER.severe("NavNet.init failed with return code: " + ret);
        }
        System.out.flush();
    }
    
}
