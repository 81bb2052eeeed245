/*
 * Declares the converter operations: build an appvar from content and save it, send a file to a
 * device or emulator, stop the emulator, turn a file into XML, and read the last error details.
 */
package com.ti.eps.nav.host.model.device.playerservices;

import java.io.FileNotFoundException;

/*************************************************************************************************************************
 * Interface to the TI converter API
 ************************************************************************************************************************/

public interface IConvert 
{
    /**
     * The StringBuffer and RuntimeParamObj arguments are mutable objects the implementation can
     * read and fill in.
     */
    int QTI2appvarandSave(String appvarName, StringBuffer errormsg, RuntimeParamObj params, boolean outputFull8 ) throws FileNotFoundException, PlayerServicesException;

    void QTI2appvarandSend(String fileName, boolean sendToSchedule);

    void QTI2appvarandSendtoEmul(String filename, String filepath, boolean showDialogs);
 
    void StopEmul();
    
	/**
	 * The xmlLock and domain_UUID buffers are passed so the implementation can return text through
	 * them.
	 */
	void usefiletoXML(String vcgFile, StringBuffer xmlLock, StringBuffer domain_UUID);
	
	ErrorInfoObj getLastErrorInfo();
	
   
}
