package com.ti.eps.content.dataModel;

import java.io.Serializable;
import java.util.Vector;

/**
 * interface DataModel - defines the basic abstract interface for what
 * a QTI Data Model should have. Concrete classes should implement all
 * the interface methods described below and call the appropriate base
 * class methods.
 */
public interface DataModel extends Serializable, Cloneable {

	/**
	 * These are plain int codes; the two image positions and the two scaling modes each reuse the
	 * values 0 and 1, so a value only has meaning alongside the setting it belongs to.
	 */
	final public static int MAX_NAME_TITLE_LEN = 20;

	final public static int ImageBelow = 0;

	final public static int ImageAbove = 1;

	final public static int SCALE_TO_FIT = 0;

	final public static int SCALE_AND_CROP = 1;
    /** PROP_TITLE property constant */
    public final static String PROP_TITLE = "title";

    /** PROP_ID property constant */
    public final static String PROP_ID = "iD";

    /** PROP_TITLEUSERSPECIFIED property constant */
    public final static String PROP_TITLEUSERSPECIFIED = "titleUserSpecified";

    /**
     * Values accepted by setTitlingScheme.
     */
    public static final int TITLING_SCHEME_NORMAL = 0;

    public static final int TITLING_SCHEME_AUTONUMBER = 1;

    /**
     * The PROP_ strings are property names for change events, so renaming one breaks every
     * listener that matches on the old string.
     */
    public static final String PROP_TITLINGSCHEME = "titlingScheme";

    public static final String PROP_GUID = "gUID";

    public static final String PROP_AUTHOR = "author";

    public static final String PROP_NOTE = "note";

    public static final String PROP_DATE = "date";

    public static final String PROP_VERSION = "version";

    public static final String PROP_TOPIC = "topic";

    public static final String PROP_RUBRIC = "rubric";

    public static final String PROP_SOURCE = "source";

    public static final String PROP_COPYRIGHTOWNER = "copyrightOwner";

    public static final String PROP_COPYRIGHTYEAR = "copyrightYear";

    public static final String PROP_GRADELEVEL = "gradeLevel";

    public static final String PROP_CURRICULUMOBJ = "curriculumObj";

    /**
     * clientData key used for numbering.
     */
    public static final String NUMBERING_ID = "NUMBERING_ID";

   /**
    * Redeclared as public so callers can clone through this interface; Object.clone is protected.
    */
   public Object clone() throws CloneNotSupportedException;

	public String getAuthor();

	/**
	 * Same child access as ContainerDataModel, declared here so any DataModel can be walked
	 * without a cast.
	 */
	public DataModel getChild(int index);

	public int getChildCount();

	/**
	 * Client data is a key/value store for callers, such as NUMBERING_ID; the model itself gives
	 * these keys no meaning.
	 */
	public Object getClientData(Object key);

	public String getCopyrightOwner();

	public String getCopyrightYear();

	public String getCurriculumObj();

	/**
	 * Parent link used to walk up the tree; null presumably marks a root.
	 */
	public DataModel getDataModelParent();

	public String getDate();

	public String getGradeLevel();

	public String getGUID();

	public String getID();

	public int getIndexOfChild(DataModel child);

	public String getNote();

	public String getRubric();

	public String getSource();

    /**
     * Gets the Title attribute of the Data Model.
     * @return String The Title attribute of the Data Model.
     */
	public String getTitle();

    /**
     * Gets the Title User specified attribute of the Data Model.
     *
     * @return boolean If true, indicates that the Title has been specified by
     *                 the user, false otherwise.
     */
	public boolean getTitleUserSpecified();

	public int getTitlingScheme();

	/**
	 * Topic is a raw Vector with no element type declared here.
	 */
	public Vector getTopic();

	public String getVersion();

	public void putClientData(Object key, Object data);

	public void setAuthor(String author);

	public void setCopyrightOwner(String copyrightOwner);

	public void setCopyrightYear(String copyrightYear);

	public void setCurriculumObj(String curriculumObj);

	public void setDataModelParent(DataModel parent);

	public void setDate(String date);

	public void setGradeLevel(String gradeLevel);

	public void setGUID(String guid);

	public void setID(String value);

	public void setNote(String note);

	public void setRubric(String rubric);

	public void setSource(String source);

    /**
     * Sets the Title attribute of the Data Model.
     *
     * @param title The title for the Data Model
     */
	public void setTitle(String title);

    /**
     * Sets the Title User specified attribute of the Data Model.
     *
     * @param titleUserSpecified If true, indicates that the Title has been
     *        specified by the user, false otherwise.
     */
	public void setTitleUserSpecified(boolean titleUserSpecified);

	public void setTitlingScheme(int titlingScheme);

	public void setTopic(Vector topic);

	public void setVersion(String version);

}
