/*
 * Defines what a stack model must offer: card children that are added, removed and read by index,
 * a parent document, device, folder and memory settings, deletion flags, metadata such as
 * abstract, audience and revision, and two marshall methods that write to an OutputStream. The
 * constants supply fixed int codes and strings for types, deletion, devices and memory location,
 * plus property-name keys that match the getter and setter pairs by name.
 */
package com.ti.eps.content.dataModel;

import java.io.OutputStream;
import java.util.ArrayList;

public interface StackDataModel extends ContainerDataModel {
	/**
	 * SelfAssessment is 0 and Examination is 1; their display strings are declared on the next
	 * line, with self assessment shown as Self Check.
	 */
	int SelfAssessment = 0, Examination = 1;
	String EXAMINATION_TEXT = "Examination", SELF_ASSESSMENT_TEXT = "Self Check";
	
	/**
	 * Another 0/1 pair of int codes; getAutoDelete and setAutoDelete also work with an int.
	 */
	final static int DontDelete = 0, Delete = 1;

	final static String General = "General";
	final static String TI83Plus = "TI-83 Plus";
	final static String TI84Plus  = "TI-84 Plus";
	final static String TI83PlusSE = "TI-83 Plus Silver Edition";
	/**
	 * Lists three of the four device names; TI83PlusSE is declared above but is not included.
	 */
	final static String[] ALL_DEVICES = {General, TI83Plus, TI84Plus};
	final static String DeviceFolderDefaultName = "main";
	
	/**
	 * Memory location codes start at 1, so 0 is neither Ram nor Archive.
	 */
	final static int Ram = 1, Archive = 2;
	public static final String PROP_PARENT = "parent";
	public static final String PROP_AUTODELETE = "autoDelete";
	public static final String PROP_ECHOSTATE = "echoState";
	public static final String PROP_TYPE = "type";
	public static final String PROP_APPVARNAME = "appVarName";
	public static final String PROP_DEVICEFOLDER = "deviceFolder";
	public static final String PROP_DEFAULTTOPIC = "defaultTopic";
	public static final String PROP_DEFAULTKEYWORDS = "defaultKeywords";
	public static final String PROP_MEMORYLOCATION = "memoryLocation";
	public static final String PROP_REQUIREDDEVICELOGIN = "requiredDeviceLogin";
	public static final String PROP_DELETEANSWERFILE = "deleteAnswerFile";
	public static final String PROP_DELETEASSIGNMENTFILE = "deleteAssignmentFile";
	
	// Metadata properties
	public final static String PROP_ABSTRACT="abstract";
	public final static String PROP_AUDIENCE="audience";
	public final static String PROP_TEACHINGTIME="teachingTime";
	public final static String PROP_LEARNINGTOOL="learningTool";
	public final static String PROP_COURSE="course";
	public final static String PROP_PREREQUISITES="prerequisites";
	public final static String PROP_REVISION="revision";
	public final static String PROP_RANDOMQUESTIONORDER="randomQuestionOrder";
	
	public void addChild(CardDataModel card);
	
	public String getAbstract();
	
	public String getAppVarName();
	
	public String getAudience();
	
	public int getAutoDelete();

	/**
	 * Children are read by int index, while removal is by reference.
	 */
	public CardDataModel getChild(int i);

	public String getCourse();
	
	public String getDefaultKeywords();
	
	public String getDefaultTopic();
	
	public boolean getDeleteAnswerFile();
	
	public boolean getDeleteAssignmentFile();
	
	public String getDeviceFolder();
	
	public boolean getEchoState();

	public String getLearningTool();
	
	public int getMemoryLocation();
	
	public DocumentDataModel getParent();
	
	public String getPrerequisites();
	
	public boolean getRandomQuestionOrder();
	
	public boolean getRequiredDeviceLogin();

	public int getRevision();

	public int getTeachingTime();
	
	public int getTotalNumberItems();
	
	public int getType();

	/**
	 * One overload takes a list of data models to write along with the output stream; both take a
	 * forceUnmodified flag.
	 */
	public void marshall(ArrayList<? extends DataModel> dataModels, 
			OutputStream out, boolean forceUnmodified);
	
	public void marshall(OutputStream out, boolean forceUnmodified);
	
	public void removeChild(CardDataModel cardDataModel);

	public void setAbstract(String new_abstract);

	public void setAppVarName(String appVarName);
	
	public void setAudience(String audience);

	public void setAutoDelete(int delete);

	public void setCourse(String course);
	
	public void setDefaultKeywords(String defaultKeywords);
	
	public void setDefaultTopic(String defaultTopic);
	
	public void setDeleteAnswerFile(boolean deleteAnswerFile);
	
	public void setDeleteAssignmentFile(boolean deleteAnswerFile);
	
	public void setDeviceFolder(String deviceFolder);
	
	public void setEchoState(boolean echoState);

	public void setLearningTool(String learningTool);

	public void setMemoryLocation(int storageLocation);
	
	public void setParent(DocumentDataModel dataModel);
	
	public void setPrerequisites(String prerequisites);
	
	public void setRandomQuestionOrder(boolean flag);

	public void setRequiredDeviceLogin(boolean requiredDeviceLogin);

	public void setRevision(int revision);

	public void setTeachingTime(int teachingTime);

	public void setType(int type);
	
}
