package com.ti.eps.content.dataModel;

import java.awt.Image;
import java.util.Vector;

/**
 * A single item on a card. Item kind comes from itemTypes, and response kind from Single, Multiple
 * or Ordered.
 */
public interface ComponentDataModel extends DataModel {

    /**
     * These fields are not final, so any caller can reassign them for every user.
     */
    public static int         Single                    = 0;
    public static int         Multiple                  = 1;
    public static int         Ordered                   = 2;
    public static String      StandardResponseQuestion  = "StandardResponseQuestion";
    public static String      MultipleChoiceQuestion    = "MultipleChoiceQuestion";
    public static String      Explanation               = "Explanation";
    public static String      ShortAnswerQuestion       = "ShortAnswerQuestion";
    public static String      FillInBlankQuestion       = "FillInBlankQuestion";
    /**
     * The constant's name differs from its value "OrderingQuestion". Stored data uses the value.
     */
    public static String      OrderedTextQuestion       = "OrderingQuestion";
    public static String      ConnectPointsQuestion     = "ConnectPointsQuestion";
    public static String      MCOnImageQuestion         = "MCOnImageQuestion";

    // list of all item types
    public static String[]    itemTypes                 = { StandardResponseQuestion, MultipleChoiceQuestion, Explanation, ShortAnswerQuestion,
            FillInBlankQuestion, OrderedTextQuestion, ConnectPointsQuestion, MCOnImageQuestion };
    /**
     * Answer ID labels in order: 26 letters, then digits 1 to 9, so 35 IDs in all. There is no
     * "0".
     */
    public static String[]    s_idList                  = { 
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
        "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    // data model property constants
    public static final String   PROP_ITEMTYPE           = "itemType";            // String
    /**
     * Same key as CardDataModel.PROP_PARENT. Listeners cannot tell the two apart by name alone.
     */
    public static final String   PROP_PARENT             = "parent";              // CardDataModel
    public static final String   PROP_RESPONSETYPE       = "responseType";        // int
    public static final String   PROP_LEARNINGTOOL       = "learningTool";        // String
    public static final String   PROP_KEYWORDS           = "keywords";            // Vector <String>
    public static final String   PROP_COMPLETE           = "complete";            // boolean
    /**
     * Carries whether the item was answered correctly, set through setScore.
     */
    public static final String   PROP_SCORE              = "score";               // bool
    public static final String   PROP_SCOREABLE          = "scoreable";           // bool
    public static final String   PROP_SHOWFEEDBACK       = "showFeedback";        // boolean
    public static final String   PROP_SHOWHINT           = "showHint";            // boolean
    public static final String   PROP_HINT               = "hint";                // String
    public static final String   PROP_CORRECTFEEDBACK    = "correctFeedback";     // String
    public static final String   PROP_INCORRECTFEEDBACK  = "incorrectFeedback";   // String
    public static final String   PROP_QUESTIONTEXT       = "questionText";        // String
    public static final String   PROP_IMAGE              = "image";               // Image
    public static final String   PROP_IMAGEFILTER        = "imageFilter";         // int
    public static final String   PROP_QUESTIONIMAGEFILE  = "questionImageFile";   // String
    public static final String   PROP_IMAGEPOSITION      = "imagePosition";       // int
    /**
     * Holds String labels here, while a card's image labels are ImageLabel objects.
     */
    public static final String   PROP_QUESTIONIMAGELABELS= "questionImageLabels"; // Vector<String>
    public static final String   PROP_ANSWERS            = "answers";             // Vector <Answer>

    /**
     * return vector of answer choices
     * 
     * @return Vector
     */
    public Vector getAnswers();

    /**
     * If the componentDataModel is being tracked by a tracking view, returns whether the component has been completed Otherwise or 
     * if the component has just not been completed, this will return false. componentDataModels that have autoSave true cannot be marked incomplete.
     * 
     * @return true if marked as complete
     */
    public boolean getComplete();

    /**
     * This will return empty string if the correct feedback isn't being shown.
     *  
     * @return correct feedback
     */
    public String getCorrectFeedback();
    
    /**
     * return question text appended with indexed question image labels if requested, with item id
     * 
     * from left to right, top to bottom
     * 
     * <p>The string will have the following formatization</p>
     * <p><code>itemId text image labels</code></p>
     *  
     * @param appendImageLabels True if the image labels should be appended
     * @return Formatted text
     */
    public String getExtendedQuestionText(boolean appendImageLabels);

    /**
     * Return the hint text. This will return empty string if the hint isn't being shown.
     * @return hint
     */
    public String getHint();

    /**
     * Return image
     * 
     * @return Image (java.awt.Image)
     */
    public Image getImage();

    /**
     * Returns int representation of ImageFilter:
     * 0 = none
     * 1 = monochrome
     * 2 = invert monochrome
     * 
     * @return
     */
    public int getImageFilter();

    /**
     * @return int which represents the whether the text is above, over, or below the image
     */
    public int getImagePosition();

    /**
     * @return incorrect feedback
     */
    public String getIncorrectFeedback();

    /**
     * return the item type
     * 
     * @return String which represents the item type
     */
    public String getItemType();

    /**
     * return the list of keywords
     * 
     * @return vector of keywords
     */
    public Vector<String> getKeywords();

    /**
     * returns a string representation of the learning tool associated with the card
     * 
     * @return String containing the learning tool name
     */
    public String getLearningTool();

    /**
     * return this component's parent card
     * 
     * @return CardDataModel
     */
    public CardDataModel getParent();

    /**
     * returns the filename for the image associated with the item
     * 
     * @return path to image file
     */
    public String getQuestionImageFile();

    /**
     * get array of image labels for image
     * 
     * @return vector containing strings of image labels
     */
    public Vector<String> getQuestionImageLabels();

    /**
     * return text of question
     * 
     * @return text
     */
    public String getQuestionText();

    /**
     * return responseType
     * 
     * @return int which represents the response type (e.g. Multiple, Single)
     */
    public int getResponseType();

/**
     * Returns whether the component was answered correctly.
     * @return true if the question was answered correctly
     *  
     * @see getComplete( )
     * @see setScore( )
     * 
     */
    public boolean getScore();

/**
     * @return true if showing feedback after the question has been tested.
     */
    public boolean getShowFeedback();

/**
     * 
     * @return true if showing a hint
     */
    public boolean getShowHint();

	/**
	 * Whether this item takes part in scoring. Kept separate from getScore, which is the result.
	 */
	public boolean isScoreable();

	/**
     * set the answer choices
     * 
     * @param answer Vector containing answer choices
     */
    public void setAnswers(Vector answer);

    /**
     * Set whether this component was marked complete by the user or not.
     * @param v 
     */
    public void setComplete(boolean v);

    /**
     * Set the feed back for correct choices
     * @param fb 
     */
    public void setCorrectFeedback(String fb);

    /**
     * Set the hint for the card
     * @param h 
     */
    public void setHint(String h);

    /**
     * set the image for the question
     * 
     * @param image (java.awt.Image)
     */
    public void setImage(Image image);

    /**
     * Set the int representation of the ImageFilter:
     * 0 = none
     * 1 = monochrome
     * 2 = inverted monochrome
     * 
     * @param filter representation
     */
    public void setImageFilter(int filter);

    /**
     * @param imagePosition represents the position of the text relative to the image
     */
    public void setImagePosition(int imagePosition);

/**
     * @param incorrectFeedback Feedback for incorrect choices
     */
    public void setIncorrectFeedback(String incorrectFeedback);

    /**
     * sets the item type for a card
     * 
     * @param itemType    the type for the item of one of the itemTypes strings
     */
    public void setItemType(String itemType);

/**
     * set Keywords vector
     * 
     * @param v
     */
    public void setKeywords(Vector<String> v);

    /**
     * Set the learning tool reference for the card
     * 
     * @param learningTool
     */
    public void setLearningTool(String learningTool);

    /**
     * set parent for this component
     * 
     * @param parent
     */
    public void setParent(CardDataModel parent);

    /**
     * @param path Path to the image file
     */
    public void setQuestionImageFile(String path);

    /**
     * @param v Vector of image labels to set
     */
    public void setQuestionImageLabels(Vector<String> v);

    /**
     * set text of question
     * 
     * @param text
     */
    public void setQuestionText(String text);

    /**
     * set responseType
     * 
     * @param responseType
     */
    public void setResponseType(int responseType);

    /**
     * Set the score value for this item. Will not set if the data model is auto save enabled. 
     * @param v score value
     */
    public void setScore(boolean v);

/**
     * @param v true to show feedback after the item has been tested
     */
    public void setShowFeedback(boolean v);

    /**
     * @param v true to show a hint for the item on the card
     */
    public void setShowHint(boolean v);
}
