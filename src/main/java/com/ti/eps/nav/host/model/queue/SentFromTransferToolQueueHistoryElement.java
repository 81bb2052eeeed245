package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.roster.ClassPeriod;

import java.io.File;
import java.util.LinkedList;

/**
 * This class handles transfer files made by the transfer tool.  
 * 
 */
public class SentFromTransferToolQueueHistoryElement extends ClassQueueHistoryElement {

	public SentFromTransferToolQueueHistoryElement(ClassPeriod cp, File file, String username, String destinationFolder, INavDataStoreService navNSpireDatabase, Resource resource) {
		
		// id, title, localFilePath, contents, userRecs, state, portfolioPath, String deviceFolderPath, classPeriod, navNSpireDatabase, selectedResource
		super(ParticipantQueueItem.ACTION_TRANSFER_TOOL_SEND, username, file.getAbsolutePath(), null, new LinkedList(), 2, null, destinationFolder, cp, navNSpireDatabase, resource);
	}
}
