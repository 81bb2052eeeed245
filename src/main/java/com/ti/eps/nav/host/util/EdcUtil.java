package com.ti.eps.nav.host.util;

import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.EDCCompatabilityException;
import com.ti.eps.content.dataModel.qti.QTIParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public final class EdcUtil
{
	private static final Logger LOG = Logger
			.getLogger("EdcUtil");

	private EdcUtil()
	{
	}

	/**
	 * Loads the document data model from the edc file.
	 * 
	 * @param edcFile
	 * @return the initialized document data model object
	 */
	public static DocumentDataModel getDocumentDataModel(File edcFile)
	{
		DocumentDataModel ddm = null;
		try
		{
			InputStream in = new FileInputStream(edcFile);
			try
			{
				ddm = DataModelFactory.unmarshallDocumentData(in);
				// Reached only on a successful parse; if unmarshalling throws, the stream is left
				// open.
				in.close();
			}
			catch (IOException e)
			{
				LOG.severe("IOException while parsing:"
						+ edcFile.getAbsolutePath());
			}
			catch (QTIParsingException e)
			{
				LOG.severe("QTIParsingException while parsing:"
						+ edcFile.getAbsolutePath());
			}
			catch (EDCCompatabilityException e)
			{
				LOG.severe("EDCCompatabilityException while parsing:"
						+ edcFile.getAbsolutePath());
			}
		}
		catch (Exception e)
		{
			LOG.severe("Exception while parsing:" + edcFile.getAbsolutePath());
		}
		return ddm;
	}

	/**
	 * Determines the app var for a given document data model
	 * 
	 * @param ddm
	 * @return the AppVarName value for the given document data model
	 */
	public static String getAppVarName(DocumentDataModel ddm)
	{
		if (ddm == null)
			throw new IllegalArgumentException(
					"The document data model is invalid(null)");
		// Reads the app var name from the first child only; throws if the model has no children.
		return ddm.getChild(0).getAppVarName();
	}

	/**
	 * Determines the appvar used to store user file data for userFile.
	 * 
	 * @param userFileAppVarName
	 * @return the app var.
	 */
	public static String getUseFileAppVarName(String userFileAppVarName)
	{
		// Returns "U" plus at most the first 7 characters in upper case, for example "quizdata1"
		// gives "UQUIZDAT" (8 characters).
		if (userFileAppVarName == null || userFileAppVarName.length() == 0)
			throw new IllegalArgumentException("The app var name is invalid");
		if (userFileAppVarName.length() <= 7)
			return "U" + userFileAppVarName.toUpperCase();
		return "U" + userFileAppVarName.substring(0, 7).toUpperCase();
	}

}
