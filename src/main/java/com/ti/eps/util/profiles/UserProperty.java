package com.ti.eps.util.profiles;

/**
 * Convenience class for gaining access to common elements from a UserProfile object.
 * This class extends the notion of an enumerated property.
 */
public class UserProperty {

    /**
     * A fixed set of profile keys; the private constructor allows no keys beyond the constants
     * below.
     */
    private final String name;

    private UserProperty(String name) {
        this.name = name;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The key is "App.defaults." followed by the suffix, e.g. "App.defaults.resourceDir".
        return this.name;
    }

    // Application Specific -------------------------------------------------------

    static private final String ad = "App.defaults.";
    
    /**
     * Profile property stating the location of the user's resources.
     */
    public static final UserProperty ResourceDir = new UserProperty(ad
            + "resourceDir");

    /**
     * An integer value in the profile stating whether or not the object was expanded in eMAS
     */
    public static final UserProperty ItemExpanded = new UserProperty(ad
            + "itemExpanded");

    /**
     * A string value that can be one of the following:
     * <ul>
     * <li><b>Complete</b>
     * <li><b>With Unanswered Items</b>
     * <li><b>With Unscored Items</b>
     * <li><b>With Answers to be Scored</b>
     * </ul>
     */
    public static final UserProperty StatusOfCompleteness = new UserProperty(ad
            + "statusOfComplete");

    /**
     * A string value that can be one of the following:
     * <ul>
     * <li><b>eMAS</b>
     * <li><b>Voyage 200 Homework</b>
     * <li><b>Calculator Homework and Review</b>
     * <li><b>Teacher-Led Activity</b>
     * <li><b>Computer-Based Encrypted Test/Quiz</b>
     * <li><b>Computer-Based Non-Encrypted Test/Quiz</b>
     * <li><b>Pop Quiz</b>
     * </ul>
     */
    public static final UserProperty AssessmentType = new UserProperty(ad
            + "assessmentType");

    /**
     * An integer value identifying the position of the image in an item.
     */
    public static final UserProperty ImagePos = new UserProperty(ad
            + "imagePos");

    /**
     * A string defining the default directory for retrieving assessments.
     */
    public static final UserProperty AssessmentDir = new UserProperty(ad
            + "assessmentDir");

    /**
     * A Boolean value telling whether the hint is shown
     */
    public static final UserProperty ShowHint = new UserProperty(ad
            + "showHint");

    /**
     * A string value defining the author of an item
     */
    public static final UserProperty AuthorName = new UserProperty(ad
            + "authorName");

    /**
     * A string defining how the items in an assessment should be scored or not.
     */
    public static final UserProperty Scoring = new UserProperty(ad + "scoring");

    /**
     * A string holding the date value
     */
    public static final UserProperty Date = new UserProperty(ad + "date");

    /**
     * A string value defining the source of an assessment
     */
    public static final UserProperty Source = new UserProperty(ad + "source");

    /**
     * A string value defining the version of an item
     */
    public static final UserProperty Version = new UserProperty(ad + "version");

    /**
     * A string value defining the topic of an item
     */
    public static final UserProperty Topic = new UserProperty(ad + "topic");

    /**
     * A string value defining the grade level of an item
     */
    public static final UserProperty GradeLevel = new UserProperty(ad
            + "gradeLevel");

    public static final UserProperty CurriculumObjectives = new UserProperty(ad
            + "curriculumObjectives");

    public static final UserProperty Rubric = new UserProperty(ad + "rubric");

    public static final UserProperty Note = new UserProperty(ad + "note");

    public static final UserProperty Hint = new UserProperty(ad + "hint");

    /**
     * The key suffix is "showFB", not the constant's name, so lookups by string must use the
     * suffix.
     */
    public static final UserProperty ShowFeedback = new UserProperty(ad
            + "showFB");

    /**
     * A string property stating the feedback that should be displayed
     * <b>in safe mode</b> when the user enters the correct answer.
     * This would be the same regardless of whether or not the item was
     * answered correctly by the user.
     */
    public static final UserProperty CorrectAnswFeedback = new UserProperty(ad
            + "correctAnswFB");

    /**
     * A string property stating the feedback that should be displayed
     * <b>in safe mode</b> when the user enters answer is not correct.
     * This would be specific to the wrong answer entered.
     */
    public static final UserProperty IncorrectAnswFeedback = new UserProperty(
            ad + "incorrectAnswFB");

    public static final UserProperty IntendedLearningTool = new UserProperty(
            ad + "intendedLearningTool");

    /**
     * The name that is associated with the transfer app.
     */
    public static final UserProperty AppVarName = new UserProperty(ad
            + "appVarName");

    public static final UserProperty DeleteAfterUse = new UserProperty(ad
            + "deleteAfterUse");

    public static final UserProperty Echo = new UserProperty(ad + "echo");

    public static final UserProperty Copyright = new UserProperty(ad
            + "copyright");

    public static final UserProperty CopyrightOwner = new UserProperty(ad
            + "copyrightOwner");

    public static final UserProperty CopyrightYear = new UserProperty(ad
            + "copyrightYear");

    public static final UserProperty ScreenResolution = new UserProperty(ad
            + "screenResolution");

    public static final UserProperty ShowProfileDialog = new UserProperty(ad
            + "showProfileDialog");

    public static final UserProperty PromptForDocTitle = new UserProperty(ad
            + "promptForDocTitle");

    public static final UserProperty DeviceFolder = new UserProperty(ad
            + "deviceFolder");

    public static final UserProperty DeviceFolderList = new UserProperty(ad
            + "deviceFolderList");

    public static final UserProperty MemoryLocation = new UserProperty(ad
            + "memoryLocation");

    public static final UserProperty RequireDeviceLogin = new UserProperty(ad
            + "requireDeviceLogin");

    public static final UserProperty RandomQuestionOrder = new UserProperty(ad
            + "randomQuestionOrder");

    public static final UserProperty DeleteAnswerFile = new UserProperty(ad
            + "deleteAnswerFile");

    public static final UserProperty DeleteAssignmentFile = new UserProperty(ad
            + "deleteAssignmentFile");

    public static final UserProperty PromptForParameters = new UserProperty(ad
            + "promptForParameters");

    public static final UserProperty KeywordMRU = new UserProperty(ad
            + "keywordMRU");

    /**
     * Vector of topic strings (Updated with the add button)
     */
    public static final UserProperty TopicMRU = new UserProperty(ad + "topicMRU");

    /**
     * Boolean
     */
    public final static UserProperty SpellIgnoreIrregularCaps = new UserProperty(
            ad + "ignoreIrregularCaps");

    /**
     * Boolean value that is true if the first letter of a word can be mixed case
     */
    public static final UserProperty SpellIgnoreFirstCaps = new UserProperty(ad
            + "ignoreFirstCaps");

    /**
     * Boolean value that is true if upper case words should be ignored
     */
    public static final UserProperty SpellIgnoreUpper = new UserProperty(ad
            + "ignoreUpper");

    /**
     * Boolean value that is true if double words can be ignored
     */
    public static final UserProperty SpellIgnoreDoubleWords = new UserProperty(ad
            + "ignoreDoubleWords");

    /**
     * Boolean value that is true if words containing numbers should be ignored.
     */
    public static final UserProperty SpellIgnoreWordsWithNumbers = new UserProperty(
            ad + "ignoreWordsWithNumbers");

    
    /**
     * String containing the last path for assessments.
     */
    public static final UserProperty SessionAssessmentDir = new UserProperty(ad
            + "sessionAssessmentDir");

    /**
     * String containing the last path for resources
     */
    public static final UserProperty SessionResourceDir = new UserProperty(ad
            + "sessionResourceDir");

    /**
     *  Stores the dimension and location of the spelling diagnostics dialog.
     */
    public static final UserProperty SessionSpellDiagSizeLoc = new UserProperty(
            ad + "sessionSpellDiagSizeLoc");

    /**
     * Property used to store the current user path or working directory
     */
    public static final UserProperty UserPath = new UserProperty(ad
            + "userPath");

    /**
     * Location where the product is executing from.
     */
    public static final UserProperty InstallPath = new UserProperty(ad
            + "installPath");

    /**
     * Name stored in the system user profile for this session or next session
     */
    public static final UserProperty ProfileName = new UserProperty(ad
            + "profileName");

    /**
     * Boolean value used to determine whether or not Look and Feel should be TI LookAndFeel
     */
    public static final UserProperty UseTILook = new UserProperty(ad
            + "useTILook");
    
    /**
     * Boolean value used to determine whether or not Look and Feel should be TI LookAndFeel Extended
     */
    public static final UserProperty UseTILookExtended_1 = new UserProperty(ad
            + "useTILookExt1");

    /**
     * The list may be stored in bracket form, like other list-valued properties, through a
     * ProfileParser.
     */
    public static final UserProperty OpenFileList = new UserProperty(ad
            + "openFileList");

}
