package com.ti.eps.content.dataModel.adapters;

import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.FIBAnswer;
import com.ti.eps.content.dataModel.FIBDropDownAnswer;
import com.ti.eps.content.dataModel.FIBTextAnswer;
import com.ti.eps.content.dataModel.ImageLabel;
import com.ti.eps.content.dataModel.OrderAnswer;
import com.ti.eps.content.dataModel.XYAnswer;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Data model for a single question component; it has no children and its parent must be a
 * CardDataModel. The image is transient and is written and read by hand after the default fields.
 */
public class ComponentDataModelAdapter extends DataModelAdapter implements ComponentDataModel
{ 
	// Serial version id for serializing
	// If this doesn't match Java will not allow the object to be deserialized.
	// There's no easy workaround.
	// If you change members of this object such that it will not be compatible
	// with the older object you must change the serialVersionUID of this so that this
	// object will not be deserialized since the data model would be inconsistent.
	// You might also have to write magic in the read/writeObject methods to deserialize old objects.
	static final long serialVersionUID = -6754262579227290841L;
	
	//comparator for sorting answers properly
	public static Comparator answerComparator = new Comparator()
	{
		/** 
		 * Compare Answer objects based on their character position 
		 * This may be used for answers to an fillInBlanks question. 
		 * Two XYAnswers are compared with their own ordering; 
		 * any other combination returns -1. 
		 */
		public int compare(Object arg0,Object arg1)
		{
			// A FIBAnswer placed before anything that is not a FIBAnswer always compares as -1 in
			// both directions, so mixed collections sort in an order that depends on input order.
			if (arg0 instanceof FIBAnswer)
			{
				if (arg1 instanceof FIBAnswer)
				{
					FIBAnswer c0 = (FIBAnswer) arg0;
					FIBAnswer c1 = (FIBAnswer) arg1;
					// Blanks sort by ascending character position, for example positions 12, 4, 30
					// become 4, 12, 30.
					return new Integer(c0.getCharPosition()).compareTo(new Integer(c1.getCharPosition()));
				}
				else
				{
					// not sure what to do here
					return -1;
				}
			}
			else if (arg0 instanceof XYAnswer && arg1 instanceof XYAnswer)
			{
				// Only XYAnswer pairs use their own ordering; every other pair falls through to
				// -1.
				return ((XYAnswer)arg0).compareTo((XYAnswer)arg1);
			}
			return -1;
		}
		
		public boolean equals(Object o)
		{
			// This compares the comparator itself against o, so it is 0 only when compare returns
			// 0 for that pair.
			return compare(this,o) == 0;
		}
	};
	
	/**
	 * Reassign ID's to XYAnswer objects in the order of the collection.
	 * This allows us to modify the image without having to modify
	 * each answer.
	 * 
	 * For most things other than MCOnImage, this does nothing.
	 */
    public static void reassignXYAnswers(Collection answers)
    {
    	int idx = 0;
    	// Stops once s_idList runs out, so answers past that count keep the IDs they already had.
    	for (Iterator iter = answers.iterator(); iter.hasNext() && idx < s_idList.length;)
		{
			Object a = iter.next();
			if (a instanceof XYAnswer)
			{
				XYAnswer a2 = (XYAnswer) a;
				a2.setID(s_idList[idx++]);
			}
			else
			{
				// Stops at the first non-XYAnswer, so XYAnswers have to lead the collection for
				// all of them to be renumbered.
				break;
			}
		}
    }
    
	//Clone returns a deep copy of the object   
	public Object clone() throws CloneNotSupportedException
	{
    	// super.clone shares every reference, so the label and answer vectors are rebuilt below to
    	// keep the copy's edits off this object.
    	ComponentDataModelAdapter rval = (ComponentDataModelAdapter)super.clone();//this clone isn't deep enough - deep copy below
		
		if (m_questionImageLabels != null)
		{
			rval.m_questionImageLabels = new Vector<ImageLabel>(m_questionImageLabels.size());
			for (int i = 0; i < m_questionImageLabels.size(); i++)
			{
				rval.m_questionImageLabels.add(((ImageLabel)m_questionImageLabels.get(i)).clone());
			}
		}
		
		if (m_answers != null)
		{
			rval.m_answers = new Vector<Object>(m_answers.size());
			for (int i = 0; i < m_answers.size(); i++)
			{
				// Order matters: a value that is an Answer takes the first branch even if it is
				// also another listed type.
				if (m_answers.get(i) instanceof Answer)
				{
					rval.m_answers.add(((Answer)m_answers.get(i)).clone());
				}
				else if (m_answers.get(i) instanceof FIBAnswer)
				{
					rval.m_answers.add(((FIBAnswer)m_answers.get(i)).clone());
				}
				else if (m_answers.get(i) instanceof ConnectPointsAnswer)
				{
					rval.m_answers.add(((ConnectPointsAnswer)m_answers.get(i)).clone());
				}
				else
				{
					// Any other type of element makes the whole clone fail instead of sharing it.
					throw new CloneNotSupportedException("Answer object of type "+m_answers.get(i).getClass().getName());
				}
			}
		}
		
		// Strings are copied automatically since they are immutable
		
		rval.m_keywords = (Vector)m_keywords.clone();
		if (m_topics != null) rval.m_topics = (Vector)m_topics.clone();
		
		// These Strings and the int are already copied by super.clone; setting them again has no
		// further effect.
		rval.m_itemType = m_itemType;
		rval.m_title = m_title;
		rval.m_questionText = m_questionText;
		rval.m_questionImageFile = m_questionImageFile;
		rval.m_questionImagePosition = m_questionImagePosition;
		return rval;
	}
    
    public boolean equals(Object rhs)
    {
    	// check the parents
    	if (!super.equals(rhs))
    	{
    		return false;
    	}
    	else if (rhs instanceof ComponentDataModel)
    	{
    		ComponentDataModel model = (ComponentDataModel)rhs;
    		// Create copies so that we can sort them for the comparison
    		Vector leftAns = copyOfAnswers(getAnswers());
    		// Both sides are sorted and renumbered so that equal answers held in a different order
    		// compare equal. The XYAnswers are copied too, so renumbering leaves both models' own
    		// answers alone.
    		Collections.sort(leftAns,answerComparator);
    		reassignXYAnswers(leftAns);
    		Vector rightAns = copyOfAnswers(model.getAnswers());
    		Collections.sort(rightAns,answerComparator);
    		reassignXYAnswers(rightAns);
    		
    		// Uses a two-argument equals, presumably null-aware, from the parent class.
    		if (!equals(leftAns, rightAns)) return false;
    		
    		// Primitives are boxed so that the same two-argument equals applies to them.
    		if (!equals(Boolean.valueOf(getComplete()), Boolean.valueOf(model.getComplete()))) return false;
    		if (!equals(getCorrectFeedback(), model.getCorrectFeedback())) return false;
    		if (!equals(getHint(), model.getHint())) return false;
    		// Images compare through Image.equals, which for most implementations means the same
    		// instance.
    		if (!equals(getImage(), model.getImage())) return false;
    		if (!equals(Integer.valueOf(getImageFilter()), Integer.valueOf(model.getImageFilter()))) return false;
    		if (!equals(getIncorrectFeedback(), model.getIncorrectFeedback())) return false;
    		if (!equals(getItemType(), model.getItemType())) return false;
    		if (!equals(getKeywords(), model.getKeywords())) return false;
    		if (!equals(getLearningTool(), model.getLearningTool())) return false;
    		if (!equals(getQuestionImageLabels(), model.getQuestionImageLabels())) return false;
    		if (!equals(getQuestionText(), model.getQuestionText())) return false;
    		if (!equals(Integer.valueOf(getResponseType()), Integer.valueOf(model.getResponseType()))) return false;
    		if (!equals(Boolean.valueOf(getScore()), Boolean.valueOf(model.getScore()))) return false;
    		if (!equals(Boolean.valueOf(getShowFeedback()), Boolean.valueOf(model.getShowFeedback()))) return false;
    		if (!equals(Boolean.valueOf(getShowHint()), Boolean.valueOf(model.getShowHint()))) return false;
    		// isScoreable is derived from the answers and item type, so it is compared as well as
    		// the stored flags.
    		if (!equals(Boolean.valueOf(isScoreable()), Boolean.valueOf(model.isScoreable()))) return false;
    		return true;
    	}
    	else
    	{
    		return false;
    	}
     }

    /** Copies the answer vector with its XYAnswers cloned, for equals to sort and renumber. */
    private static Vector copyOfAnswers(Vector answers)
    {
    	Vector rval = (Vector)answers.clone();
    	try {
    		for (int i = 0; i < rval.size(); i++)
    			if (rval.get(i) instanceof XYAnswer) rval.set(i, ((XYAnswer)rval.get(i)).clone());
    	} catch (CloneNotSupportedException e) {
    		throw new IllegalStateException(e);
    	}
    	return rval;
    }
    
   
	/** Returns a Vector. 
	 * Returns the Answer Vector associated with all answers to the question. Where the answer choice
	 * is an object. 
	 * The type of fill in the blank question is also included in the answer object.  
	 * (e.g. Fill in blank, fill in blank with options, etc.....)  Types:
	 * typedef struct 
	 * {	String 	answerText;			// text for the answer.
	 * 		Boolean correct;			// True if this an correct answer (multiple/correct).
	 * 		Boolean feedback;			// Per answer feedback.
	 * 		Integer	Rank;				// Rank for ordering correct
	 * } Answer
	 */
	public Vector getAnswers()
	{
		return m_answers;
	}
	
	/**
	 * Returns a String.  Returns the author of the question. Author is the name of the person who created the question. 
	 * Format is free text.
	 */
	public String getAuthor()
	{
		return m_author;
	}
	
	/**
	 * no children
	 */
	public DataModel getChild(int index)
	{
		return null;
	}
	
	/**
	 * no children
	 */
	public int getChildCount()
	{
		return 0;
	}
	
	/** Returns a boolean, true if answer is complete, false if answer is incomplete
	 * 
	 * @todo candidate for removal, this can probably be derived
	 */
	public boolean getComplete()
	{
		return m_complete;
	}
	
	/**
	 * Returns a String.  Returns the name of the organization or individual who owns copyright for the document.
	 * Format is free text.
	 */
	public String getCopyrightOwner()
	{
		return m_copyrightOwner;
	}
	
	/** 
	 * Returns a String.  Returns the year that copyright for the document was established.
	 *  Format is Free text. (e.g. 1999, 2002, etc.....)
	 */
	public String getCopyrightYear()
	{
		return m_copyrightYear;
	}
	
	/** 
	 * Returns a String. Returns the feedback message to be given when selected answer is correct.
     * Format is Free text. (e.g. "Correct! Go to the head of the class", etc....)
	 */
	public String getCorrectFeedback()
	{
		return m_correctFeedback;
	}
	
	public String getCurriculumObj()
	{
		return m_curriculumObj;
	}
	
    /**
	 * @return Returns the parent of this object
	 */
	public DataModel getDataModelParent()
	{
		return (DataModel)getParent();
	}	
	
	/** Returns a String. 
	 * Format is Date in one of several formats incorporating Day, Month
	 */
	public String getDate()
	{
		return m_date;
	}
	
	/**
	 * Default title derived from the question text
	 */
	public String getDefaultTitle()
	{
		return trimName(getQuestionText());
	}
	
	/**
	 * Extended question text:  For FIB questions, underscores are inserted
	 * at the char position of each answer to show the blanks, i.e. "The cat _____ water"
	 * @param extended not used
	 * @return the extended question text
	 */
	public String getExtendedQuestionText(boolean extended)
	{
		// Throws NullPointerException if the question text is null.
		StringBuffer rval = new StringBuffer(getQuestionText());
		if (getItemType().equals("FillInBlankQuestion"))
		{
			//Add a bit of array copying so we don't modify the original
			Vector sp = (Vector)getAnswers().clone();
			// Sorting gives ascending character positions, and the loop below walks them from the
			// end.
			Collections.sort(sp,answerComparator);
			
			// Inserting from the highest position down keeps the lower positions valid. For "The
			// cat water" with a blank at 8, the result is "The cat _____water".
			for (int i = sp.size()-1; i >= 0 ; i--) 
			{
				// Assumes every answer of a fill-in-blank item is a FIBAnswer; any other element
				// throws ClassCastException. A position beyond the text length throws
				// StringIndexOutOfBoundsException.
				FIBAnswer r = (FIBAnswer)sp.get(i);
				rval.insert(r.getCharPosition(),"_____");
			}
		}
		
		return rval.toString();
	}
	
	/**
	 * Returns a string with the grade level for the question.
	 * @return a String with the grade level for the question.
	 */
	public String getGradeLevel()
	{
		return m_gradeLevel;
	}
	
	/** Returns a String. 
	 * Format is a 128bit UUID with type 3 (name base generation) 36 characters (with 4 dashes)
	 */
	public String getGUID()
	{
		return m_GUID;
	}
	
	/** Returns a String.
	 * Mnemonic answer to the question.  Format is Free text.
	 */
	public String getHint()
	{
		return m_hint;
	}
	
	/** Returns a Image. 
	 */
	public Image getImage()
	{
		return m_image;
	}
	
    public int getImageFilter()
    {
		return m_imageFilter;
	}
	
	/**
	 * Returns the start position for the image, 1-4.
	 * 
	 * @return the start position of the image, 1-4.
	 */
	public int getImagePosition()
	{
		return m_questionImagePosition;
	}
	
	/** 
	 * Returns a String. Returns the feedback message to be given
	 * when selected answer is
	 * incorrect.  Format is Free text.
	 */
	public String getIncorrectFeedback()
	{
		return m_incorrectFeedback;
	}
	
	/**
	 * returns -1
	 */
	public int getIndexOfChild(DataModel child)
	{
		return -1;
	}
	
	/** Returns a String naming the item type, e.g. "MultipleChoiceQuestion" or "FillInBlankQuestion".
	 */
	public String getItemType()
	{
		return m_itemType;
	}
	
	/** Returns a Vector. 
	 * Format is List of strings that represent keywords.  Each String is free text. 
	 * 
	 * @return the keywords for this data model
	 */
	public Vector getKeywords()
	{
		return m_keywords;			
	}
	
	/**
	 * Returns name of learning tool, search only
	 * @return the name of the learning tool
	 */
	public String getLearningTool()
	{
		return m_learningTool;
	}
	
 	/** Returns a String. Note, the user may enter notes for QC comments. Format is free text.
	 */
	public String getNote()
	{
		return m_note;
	}
	
	/** 
	 * Returns the card which contains this component
	 */
	public CardDataModel getParent()
	{
		return m_parent;
	}
	
	/** Returns a String. 
	 * The file name of the image associated with the question.
	 */
	public String getQuestionImageFile()
	{
		return m_questionImageFile;
	}
	
	public Vector getQuestionImageLabels()
	{
		return m_questionImageLabels;
	}
	
	/** Returns a String. 
	 * Format is Free text question.
	 */
	public String getQuestionText()
	{
		return m_questionText;
	}
	
	/** 
	 * Returns an Integer. Type of answer response allowed.
	 * Types include SingleAnswer, MultipleAnswer, FillInBlank
	 */
	public int getResponseType()
	{
		return m_responseType;
	}
	
	/** Returns the grading rubric. 
	 * Format is Free text.
	 */
	public String getRubric()
	{
		return m_rubric;
	}
	
	/** Returns a boolean
	 * Question may be assigned a score.  If so, personal score is stored in database.  
	 * If True, question is scorable and should receive a score.  Scores are store in database.
	 */
	public boolean getScore()
	{
		return m_score;
	}
	
	/** Returns a boolean.
	 * If True, display the Feedback area during question authoring and player
	 */
	public boolean getShowFeedback()
	{
		return m_showFeedback;
	}
	
	/** Returns a boolean.
	 * If True, display the Hint area during question authoring and player
	 */
	public boolean getShowHint()
	{
		return m_showHint;
	}
	
	/** Returns a String. Format is Free text.
	 */
	public String getSource()
	{
		return m_source;
	}
	
	public boolean getTitleUserSpecified()
	{
		return m_titleUserSpecified;
	}
	
	/** Returns a Vector 
	 * Format is List of strings.
	 */
	public Vector getTopic()
	{
		return m_topics;
	}
	
	/** Returns a String. 
	 * Format is Number with 1 decmial place <br>
	 * (e.g. 1.0, 3.2, etc....)
	 */
	public String getVersion()
	{
		return m_version;
	}
	
    /**
     * Is the question scoreable?
     * An empty connect point question shouldn't be scoreable, so you can't look at the 
	 * parent of this object to decide.
     */
    public boolean isScoreable()
    {
    	Vector answers;
    	String itemType;
    	
		answers = getAnswers();
		
		itemType = this.getItemType();
		
		// if there are no answers it is not scoreable
		if (answers != null && !answers.isEmpty())
		{
			// A null item type throws NullPointerException here. Short answer and explanation
			// items are never scoreable, whatever their answers.
			if (itemType.equals("ShortAnswerQuestion"))
			{
				return false;
			}
			else if (itemType.equals("Explanation"))
			{
				return false;
			}
			else if (itemType.equals("ConnectPointsQuestion"))
			{
				// to make a connect point scoreable, there must be some 
				// connect points
				Vector paths = ((ConnectPointsAnswer)answers.get(0)).getPaths();
				if ( (paths != null) && !paths.isEmpty())
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if (itemType.equals("FillInBlankQuestion"))
			{
				// Scoreable as soon as one blank is a text answer with answers,
				// a drop down box with a correct choice, or of another type
				for (int i = 0; i < answers.size(); i++)
				{
					// The loop returns true on the first blank that qualifies, and false only when
					// no blank does.
					FIBAnswer a = (FIBAnswer)answers.get(i);
					if (a instanceof FIBDropDownAnswer)
					{
						Vector choices = ((FIBDropDownAnswer)a).getChoices();
						if (choices != null)
						{
							for (int j = 0; j < choices.size(); j++)
							{
								if (((ChoiceAnswer)choices.get(j)).getCorrect())
								{
									return true;
								}
							}
						}
					}
					else if (a instanceof FIBTextAnswer)
					{
						Vector textAnswers = ((FIBTextAnswer)a).getTextAnswers();
						if (textAnswers != null && textAnswers.size() != 0)
						{
							return true;
						}
					}
					else
					{
						// Any FIBAnswer other than drop-down or text is scoreable as it is.
						return true;
					}
				}
				return false;
			}
			else if (itemType.equals("MCOnImageQuestion"))
			{
				//there must be at least one correct
				boolean one_correct = false;
				// The loop stops at the first correct answer. Falling out of this branch means
				// true.
				for (int i=0;i<answers.size() &&!one_correct;i++)
				{
					one_correct = ((XYAnswer)answers.get(i)).getCorrect();
				}
				if (!one_correct)
				{
					return false;
				}
			}
			else if (itemType.equals("MultipleChoiceQuestion") ||
					 itemType.equals("StandardResponseQuestion"))
			{
				// there must be at least one correct answer
			   boolean one_correct = false;
			   for (int i=0;i<answers.size() &&!one_correct;i++)
			   {
				   one_correct = ((ChoiceAnswer)answers.get(i)).getCorrect();
			   }
			   if (!one_correct)
			   {
				   return false;
			   }
			}
			else if (itemType.equals("OrderingQuestion"))
			{
				// every answer must have a rank
				boolean at_least_one = true;
				// A rank of 0 means unranked; a single unranked answer makes the item not
				// scoreable.
				for (int i=0;i<answers.size() && at_least_one;i++)
				{
					at_least_one = (((OrderAnswer)(answers.get(i))).getRank() != 0);
				}
				if (!at_least_one)
				{
					return false;
				}
			}
			else
			{
				// other item types are not scoreable
				return false;
			}
		}
		else
		{
			// if answers is null or empty, return false because there are no answers
			return false;
		}
    	return true;
    }

	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
      // Default fields must be read first, in the same order writeObject wrote them, before the
      // image that follows them in the stream.
      ois.defaultReadObject();
      
      // Read the image
      try
      {
      	// Any failure here, including the missing image when none was written, leaves the image
      	// unset and does not stop deserialization. setImage usually finds no parent here because
      	// m_parent is transient, so the image is kept as an orphan.
      	setImage(ImageReaderWriter.read(ois));
      }
      catch (Exception e){}
	}
	
	/** Sets the answer Vector for the question*/
	public void setAnswers(Vector answers )
	{
		m_answers = answers;
	}
	
	/** Sets the author of the item, may be overridden by child class */
	public void setAuthor(String author)
	{
		m_author = author;
	}
	
	/** Sets whether the answer is complete */
	public void setComplete(boolean complete)
	{
		m_complete = complete;
	}
	
   /** Sets the name of the copyright owner */
	public void setCopyrightOwner(String text)
	{
		m_copyrightOwner = text;
	}
	
	/** Sets the copyright year */
	public void setCopyrightYear(String text)
	{
		m_copyrightYear = text;
	}
	
	/** Correct feedback */
	public void setCorrectFeedback(String text)
	{
		m_correctFeedback = text;
	}
	
	/** Sets the curriculum objective */
	public void setCurriculumObj(String text)
	{
		m_curriculumObj = text;
	}
	
	/** Sets the parent, which must be a CardDataModel */
	public void setDataModelParent(DataModel parent)
	{
		// A parent that is not a CardDataModel throws ClassCastException.
		setParent((CardDataModel)parent);
	}
	
	/** Sets the date of creation */
	public void setDate(String text)
	{
		m_date = text;
	}
	
	/** Sets the GradeLevel for the item*/
	public void setGradeLevel(String text)
	{
		m_gradeLevel = text;
	}
	
	/** Sets the external reference GUID for this item */
	public void setGUID(String guid)
	{
		m_GUID = guid;
	}
	
	/** Sets the hint associated with the item */
	public void setHint(String text)
	{
		m_hint = text;
	}
	
	/**
	 * Set the image for this question.
	 * We are data sinking and data sourcing image data here 
	 * 
	 * @param i the image to set, or null to clear the image and its file name
	 * 
	 * @invariant image != null ==> m_questionImageFile != null
	 */
	public void setImage(Image i)
	{
		// Set the parent directory
		// CardDataModel -> PageData -> Root
		if (i == null)
		{
			m_image = null;
			setQuestionImageFile("");	
		}
		else
		{
			DocumentDataModel parent = null;
			try
			{
				// Walks card, then page, then document. Any break in that chain, a null for
				// example, is caught and leaves parent null.
				parent = getParent().getParent().getParent();
			}
			catch(Exception e)
			{}
			if (parent != null)
			{
				// The document may hand back its own stored instance, which is kept in place of i
				// so the file name matches the resource.
				m_image = parent.addResource(i);
				setQuestionImageFile(parent.resourceFilename(m_image));	
			}
			else
			{
				// No parent, so this must be an orphaned image
				m_image = i;
				// With no document to register the image in, no file name exists, so it is
				// cleared.
				setQuestionImageFile("");
			}
		}
	}
	
	/**
	 * Sets the image scaling filter type
	 * 
	 */
	public void setImageFilter(int filterType)
	{
		m_imageFilter = filterType;
	}
	
	/**
	 * Sets the start position for the image.
	 * 
	 * @param position the start position 1-4 for the image
	 */
	public void setImagePosition(int position)
	{
		m_questionImagePosition = position;
	}
	
	/** Sets the incorrect feedback */
	public void setIncorrectFeedback(String text)
	{
		m_incorrectFeedback = text;
	}
	
	/** Sets the item type */
	public void setItemType(String type)
	{
		m_itemType = type;
	}
	
	/** Sets the keywords */
	public void setKeywords(Vector keywords)
	{
		m_keywords = keywords;
	}
	
	
	/** Sets the learning tool */
	public void setLearningTool(String text)
	{
		m_learningTool = text;
	}
	
	
	/** Sets the associated note */
	public void setNote(String text)
	{
		m_note = text;
	}
	
	/** Sets the parent of this component */
	public void setParent(CardDataModel parent)
	{
		m_parent = parent;		
	}
	
	/** Sets the file name of the question image */
	public void setQuestionImageFile(String files )
	{
		m_questionImageFile = files;
	}
	
  /**
    * Sets the labels placed on the question image  
    */
   public void setQuestionImageLabels(Vector v)
   {
   		m_questionImageLabels = v;
   }
	
	/** Sets the question to be asked of the user */
	public void setQuestionText(String text)
	{
		m_questionText = text;
	}
	
	/** Sets the response type */
	public void setResponseType(int index)
	{
		m_responseType = index;
	}
	
	/** Sets implementation specific grading rubric */
	public void setRubric(String text)
	{
		m_rubric = text;
	}
	
	/**
	 * Whether it affects or doesn't affect scoring and is not visible
	 * in some interfaces
	 */
	public void setScore(boolean b)
	{
		m_score = b;
	}
	
	/** Whether or not to show feedback in the generated test creation and player */
	public void setShowFeedback(boolean b)
	{
		m_showFeedback = b;
	}
	
	/** Whether or not to show hints in the generated test creation and player */
	public void setShowHint(boolean b)
	{
		m_showHint = b;
	}
	
	/**  
	 * The source for the question, this may have been modified from another question
	 */
	public void setSource(String source)
	{
		m_source = source;			
	}
	
	/**
	 * Set if the user gave a title to the question or whether it is the
	 * question text
	 */
	public void setTitleUserSpecified(boolean b)
	{
		m_titleUserSpecified = b;
	}
	
	/** Set list of topics for the question represents metadata info */
	public void setTopic(Vector topics)
	{
		m_topics= topics;
	}
	
	/**
	 * Sets the version
	 */
	public void setVersion(String version)
	{			
		m_version = version;
	}
 
	/**
	 * return a string explaining the state of the question
	 */
	public String toString()
	{
		StringBuffer out = new StringBuffer();
		out.append(getClass().getSimpleName() + " ");
		out.append("itemType=[" + m_itemType);
		out.append("] title=[" + m_title);  
		out.append("] author=[" + m_author);
		out.append("] topics=[" + m_topics);
		out.append("] correctFeedback=[" + m_correctFeedback);
		out.append("] incorrectFeedback=[" + m_incorrectFeedback);
		out.append("] questionText=[" + m_questionText);
		out.append("] questionImageFile=[" + m_questionImageFile);
      	out.append("] questionImageLabels=[" + m_questionImageLabels);
		out.append("] questionImagePosition=[" + m_questionImagePosition);
		out.append("] GUID=[" + m_GUID);
		out.append("] responseType=[" + m_responseType);
		out.append("] Answers=" + m_answers);
		out.append("] keywords=" + m_keywords);    
		return out.toString();
	}
	
	/**
	 * Trims surrounding whitespace from a string and takes only 
	 * the first 20 characters, trimmed again.
	 * Returns null if nothing is left.
	 */
	public String trimName(String  name)
	{
		String trimmed = name == null ? null : name.trim();
		if (trimmed != null && trimmed.length() > 0 )
		{
			// Keeps at most 20 characters and trims again, so "  Which of these is the largest?"
			// becomes "Which of these is th".
			return trimmed.substring(0,(trimmed.length() < 20 ? trimmed.length() : 20)).trim();
		}
		return null;
	}
	
	private void writeObject(ObjectOutputStream os) throws IOException
	{
		os.defaultWriteObject();
		// Only a non-null image is written, so readObject has to cope with the stream ending
		// early.
		if (getImage() != null)
		{
			// Written as PNG after the default fields; readObject reads it back in the same
			// position.
			ImageReaderWriter.write(getImage(),"image/png",os);
		}
	}
	
	private String m_itemType = "";	// item type
	private String m_author = "";  	// author of the question
	private String m_note = "";    	// question notes
	private String m_correctFeedback = "";  	 // answer to correct answers
	private String m_incorrectFeedback = ""; 		 // answer to incorrect answers
	private String m_questionText = "";  		 // question text
	private String m_questionImageFile = "";  // file name of the image associated with the question
	private Vector m_questionImageLabels = new Vector();  		 // labels placed on the question image
	private int m_questionImagePosition = 0;// image position:	0 - not set, 1 - top left, 2 - top right, 3 - bottom left, 4 - bottom right
	private int m_imageFilter = 0; // the image scaling filter type to use.
	private String m_GUID = "";    		 // external ref to question
	private int m_responseType = 0;  		 // question response type, values have text associated
	private Vector m_answers = new Vector();       	 // list of Answer objects
	private String m_date = "";      		 // date question was created
	private String m_version = "";   		 // version of XML spec
	private Vector m_topics = new Vector();       		 // metadata information in XML spec
	private String m_rubric = "";    		 // grading rubic if any
	private String m_source = "";    		 // where the question came from
	private Vector m_keywords = new Vector();     		 // metadata information in XML spec
	private String m_copyrightOwner = ""; // owner of the copyright
	private String m_copyrightYear = ""; // year of the copyright
	private String m_hint = "";      		 // mnemonic
	private boolean m_score = false;       	 //flags question as personally scorable.
	private boolean m_showHint = false;    // flag - show or hide the hints when developing or presenting a test. 
	private boolean m_showFeedback = false;// flag - show or hide the feedback when developing or presenting a test.
	private String m_gradeLevel = "";		// gradeLevel of the question
	/**
	 * Transient: after deserialization the parent is null until setParent is called again.
	 */
	private transient CardDataModel m_parent = null; 	 // associated card data model
	private transient Image m_image = null;     // associated image
	private String m_curriculumObj = "";        // curriculum objective
	private String m_learningTool = "";   // metadata used for search only
	private boolean m_complete = false;            // flag saying if answer is complete
	// field indicating whether title is NOT a default, but was user specified
	boolean m_titleUserSpecified = false;
}
