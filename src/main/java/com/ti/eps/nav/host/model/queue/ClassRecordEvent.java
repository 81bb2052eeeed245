package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.roster.Person;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * An event recorded for a class, with its files, participants and points.
 *
 */
public interface ClassRecordEvent {

	/**
	 * Gets the type of class record event.
	 * 
	 */
	public ClassRecordEventType getClassRecordEventType();

	/**
	 * Sets the state of this event. This should be called when the state of the
	 * event changes (i.e. move from ACTIVE to HISTORY).
	 * 
	 * @param state {@link ClassRecordEventState}
	 */
	public void setState(ClassRecordEventState state);

	/**
	 * Sets the state of the participant.
	 * 
	 * @param participant {@link Person}
	 * @param state       {@link ParticipantStatus}
	 */
	public void setParticipantState(Person participant, ParticipantStatus state);

	/**
	 * Sets the primary file for this class event using the specified fileName. The
	 * file should be defined by the class event implementation.
	 * 
	 * @param fileName {@link String}
	 * @throws IOException
	 */
	public void setPrimaryFile(String fileName) throws IOException;

	/**
	 * Sets the primary file for this class event using the specified inputStream and
	 * fileName. The file should be defined by the class event implementation.
	 * 
	 * @param fileName    {@link String}
	 * @param inputStream {@link InputStream}
	 * @throws IOException
	 */
	public void setPrimaryFile(String fileName, InputStream inputStream) throws IOException;

	/**
	 * Retrieves the primary file for this class event using the specified fileName.
	 * The file should be defined by the class event implementation.
	 * 
	 * @param fileName {@link String}
	 * @throws IOException
	 */
	public void retrievePrimaryFile(String fileName) throws IOException;

	/**
	 * Retrieves and converts the primary file for this class event using the
	 * specified fileName. The file should be defined by the class event
	 * implementation.
	 * 
	 * @param fileName {@link String}
	 * @throws IOException
	 */
	public void retrieveConvertedPrimaryFile(String fileName) throws IOException;

	/**
	 * Retrieves the primary file for this class event using the specified
	 * outputStream. The file should be defined by the class event implementation.
	 * 
	 * @param outputStream {@link OutputStream}
	 * @throws IOException
	 */
	public void retrievePrimaryFile(OutputStream outputStream) throws IOException;

	/**
	 * Gets the primary file name associated with this class event.
	 * 
	 * @return the primary file name
	 */
	public String getPrimaryFileName();

	/**
	 * Tests the existence of the primary file.
	 * 
	 * @return boolean
	 */
	public boolean doesPrimaryFileExist();

	/**
	 * Sets the analysis file with the specified file.
	 * 
	 * @param analysisFile the new analysis file
	 */
	public void setAnalysisFile(String analysisFile) throws IOException;

	/**
	 * Sets the analysis file with the specified inputStream and fileName.
	 * 
	 * @param fileName    {@link String}
	 * @param inputStream {@link InputStream}
	 * @throws IOException
	 */
	public void setAnalysisFile(String fileName, InputStream inputStream) throws IOException;

	/**
	 * Retrieve the analysis file with the specified fileName.
	 * 
	 * @param fileName {@link String}
	 * @throws IOException
	 */
	public void retrieveAnalysisFile(String fileName) throws IOException;

	/**
	 * Retrieves the analysis file with the specified outputStream.
	 * 
	 * @param outputStream {@link OutputStream}
	 * @throws IOException
	 */
	public void retrieveAnalysisFile(OutputStream outputStream) throws IOException;

	/**
	 * Tests the existence of the analysis file.
	 * 
	 * @return boolean
	 */
	public boolean doesAnalysisFileExist();

	/**
	 * Sets the participant file with the specified fileName and participant.
	 * 
	 * @param participant {@link Person}
	 * @param fileName    {@link String}
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public void setParticipantFile(Person participant, String fileName) throws IOException, IllegalArgumentException;

	/**
	 * get the FileResourceID for a participant's file.
	 * 
	 * @param participant {@link Person}
	 * @return int
	 */
	public int getParticipantFileResourceID(Person participant);

	/**
	 * Sets the participant file with the specified fileName and participant.
	 * 
	 * @param participant {@link Person}
	 * @param fileName    {@link String}
	 * @param resourceID  int
	 */
	public void setParticipantFile(Person participant, String fileName, int resourceID);

	/**
	 * sets the participantFile with the specified fileName, inputStream and
	 * participant.
	 * 
	 * @param participant {@link Person}
	 * @param fileName    {@link String}
	 * @param inputStream {@link InputStream}
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public void setParticipantFile(Person participant, String fileName, InputStream inputStream)
			throws IOException, IllegalArgumentException;

	/**
	 * Retrieve the participant file with the specified participant and fileName.
	 * 
	 * @param participant {@link Person}
	 * @param fileName    {@link String}
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public void retrieveParticipantFile(Person participant, String fileName)
			throws IOException, IllegalArgumentException;

	/**
	 * Retrieves the participant file into the specified outputStream.
	 */
	public void retrieveParticipantFile(Person participant, OutputStream outputStream)
			throws IOException, IllegalArgumentException;

	/**
	 * Gets the participant file name with the specified participant
	 * 
	 * @param participant {@link Person}
	 * @return the participant file name
	 */
	public String getParticipantFileName(Person participant);

	/**
	 * Tests for the existence of the participant file with the specified
	 * participant.
	 * 
	 * @param participant {@link Person}
	 * @return boolean
	 */
	public boolean doesParticipantFileExist(Person participant);

	/**
	 * Gets the portfolioFile 
	 * @param participant the person who created the file
	 * @return the portfolio file
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public File getPortfolioFile(Person participant) throws IOException, IllegalArgumentException;

	/**
	 * Set the portfolio name for this class event.
	 * 
	 * @param portfolioName {@link String}
	 */
	public void setPortfolioName(String portfolioName) throws PortfolioFolderNotFoundException;

	/**
	 * Get the portfolio name for this class event.
	 * @return String
	 */
	public String getPortfolioName();

	/**
	 * Get the class name for this class event.
	 */
	public String getClassName();

	/**
	 * sets available points
	 * 
	 * @param availablePoint Double
	 */
	public void setAvailablePoints(Double availablePoint);

	/**
	 * gets available points
	 * 
	 * @return Double
	 */
	public Double getAvailablePoints();

	/**
	 * sets participants points
	 * 
	 * @param participant Person
	 * @param participatePoint Double
	 */
	public void setParticipantPoints(Person participant, Double participatePoint);

	/**
	 * gets participants points
	 * 
	 * @param participant Person
	 * @return Double
	 */
	public Double getParticipantPoints(Person participant);

	/**
	 * Adds a {@link ClassRecordEventListener} to this
	 * {@link ClassRecordEvent}
	 * 
	 * @param classEventListener {@link ClassRecordEventListener}
	 */
	public void addClassRecordEventListener(ClassRecordEventListener classEventListener);

	/**
	 * Removes a {@link ClassRecordEventListener} from this
	 * {@link ClassRecordEvent}
	 * 
	 * @param classEventListener {@link ClassRecordEventListener}
	 */
	public void removeClassRecordEventListener(ClassRecordEventListener classEventListener);

	/**
	 * Gets the list of participants for this class event
	 */
	public List<Person> getParticipants();

	/**
	 * Sets the display name
	 */
	public void setDisplayName(String displayName);

	/**
	 * Retrieves the classEventID from this ClassRecordEvent
	 */
	public int getClassEventID();

	/**
	 * Sets the review settings file
	 * @param reviewSettingsFile
	 */
	public void setReviewSettingsFile(String reviewSettingsFile);

	/**
	 * Retrieves the review settings file
	 * @param reviewSettingsFile
	 */
	public void retrieveReviewSettingsFile(String reviewSettingsFile) throws IOException;
	
	/**
	 * Adds an overridden score to this ClassRecordEvent
	 * @param participant the participant the score belongs to
	 * @param score
	 */
	public void setOverriddenScore(Person participant, Double score);
	
	/**
	 * get an overridden score
	 * @param participant the participant the score belongs to
	 * @return score
	 */
	public Double getOverriddenScore(Person participant);

	/** gets the version 
	 * @return the version
	 */
	public int getVersion();

	/** sets the version 
	 * @param version the version to set
	 */
	public void setVersion(int version);

}
