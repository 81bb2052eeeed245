/*
 * Fills a ComponentDataModel from one parsed QTI item. parseItem is the entry point and calls the
 * other methods in a fixed order: the item's metadata first, then the presentation's image,
 * question text and answer choices, then feedback text, the hint and feedback switches, and
 * scoring. The parse steps all write into the same cdm. getAnswers builds the answer list, and
 * parseResponseProcessing then updates it in place, marking answers whose IDs appear in the
 * "Correct" response condition. Subclasses override the protected hooks makeAnswerObject,
 * getAnswers, getImage and parseResponseProcessing to handle other item kinds.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IItem;
import com.ti.datamodel.asi.v1.IItemControl;
import com.ti.datamodel.asi.v1.IItemFeedback;
import com.ti.datamodel.asi.v1.IItemMetaData;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialImage;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.datamodel.asi.v1.IRenderChoice;
import com.ti.datamodel.asi.v1.IResponseCondition;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IResponseNumber;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.datamodel.asi.v1.IResponseString;
import com.ti.datamodel.asi.v1.IResponseXy;
import com.ti.datamodel.asi.v1.ISetVariable;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.adapters.DocumentDataModelAdapter;
import com.ti.eps.content.dataModel.utilities.SVGParsingException;
import com.ti.eps.content.dataModel.utilities.SVGReader;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class QTIItemParser implements IQTIItemParser
{
    ////////////////////////////////////////////////////////////////////////
	/**
	 * Breaks given string into a vector of fields, using commas as delimiters
	 * and double quotes to escape commas inside the string (double quotes do
	 * not show up in the returned string). The string should not end with a
	 * trailing comma.
	 * 
	 * @param str
	 *            Input string
	 * @return Vector with one string per field
	 */
	protected static Vector<String> getCSVFields(String str) throws QTIParsingException
	{
        char pchCSV[];
		Vector<String> vstrPieces;
		StringBuffer sbA;
		boolean fQuoteState;

        // If input string isn't delimited by double quotes, delimit it. This
        // simplifies the algorithm.

        pchCSV = str.indexOf('"') < 0 ? ("\"" + str + "\"").toCharArray() : str.toCharArray();

		vstrPieces = new Vector<String>();

        sbA = new StringBuffer();

        fQuoteState = false;
        // Walks the characters once, toggling fQuoteState at each double quote and cutting a field
        // at each comma seen outside quotes. For example, "a","b,c" is read as: quote on, a, quote
        // off, comma cuts "a", quote on, b, comma kept because quoted, c, quote off; the end adds
        // "b,c", giving [a, b,c].
        for (int i = 0;  i < pchCSV.length;  i++) {
			switch (pchCSV[i]) {
				case '"':
					fQuoteState = !fQuoteState;
					break;
				case '\\':  // allow escaping of any character by a backslash
					if (!fQuoteState) {
						throw new QTIParsingException
								("CSV Parsing problem - backslash outside of field.");
					}
					// Steps past the backslash and copies the following character as is, even a
					// quote or comma, so "x\"y" yields the single field x"y.
					i++;
					if (i < pchCSV.length) {
						sbA.append(pchCSV[i]);
					}
					else {
						throw new QTIParsingException
								("CSV Parsing problem - backslash at end");
					}
					break;
				case ',':
					if (fQuoteState) {
						sbA.append(pchCSV[i]);
					}
					else {
						vstrPieces.add(sbA.toString());
						sbA.setLength(0);
					}
					break;
				// Characters outside quotes other than commas are dropped, so spaces between a
				// closing quote and the next comma never reach a field.
				default:
					if (fQuoteState) {
						sbA.append(pchCSV[i]);
					}
					break;
			}
		}

		// The last field needs no trailing comma to be added, but it is added only when it holds
		// characters, so "a","" yields just [a].
		if (sbA.length() > 0) {
			vstrPieces.add(sbA.toString());
		}
		return vstrPieces;
	}

    ///////////////////////////////////////////////////////////////////////
	static Vector<String> getFieldAsVector(IQtiMetaDataField FldObj) throws QTIParsingException {
		Vector<String> Params = null;
        String s_toolversion; 
        s_toolversion=DocumentDataModelAdapter.s_toolversion;   		

		// A null entry gives an empty vector, never null. When s_toolversion is empty the entry is
		// split on every comma with no quote handling, and String.split drops trailing empty
		// pieces, so a,b, gives [a, b]. Otherwise getCSVFields parses the entry and may throw
		// QTIParsingException.
		if (FldObj.getEntry() != null)
		{
			if(s_toolversion.equals(""))
			{
				String sA[] = FldObj.getEntry().split(",");
				Params = new Vector<String>(sA.length);
				for (String element: sA)
				{
					Params.add(element);
				}
			}
			else{
				Params = getCSVFields(FldObj.getEntry());
			}
		}
		else
			Params = new Vector<String>();

		return Params;
	}

	////////////////////////////////////////////////////////////////////////
	protected void determineIfScored(IResponseProcessing responseProc,
                                     ComponentDataModel cdm)
	{
        // scoring/non scoring is determined by the correct case set to zero
        // or more.  The incorrect case is ignored.

        if (responseProc == null) {
            return;
        }

        // Only conditions titled "Correct" matter. Each of their SetVariable entries overwrites
        // the score, so the last one read decides: content exactly "0" marks the item unscored and
        // any other content marks it scored. With no such entry the score is left unchanged.
        for(IResponseCondition RespCondition: (List<IResponseCondition>) responseProc.getContent())
        {
            if ( RespCondition.getTitle().equals( "Correct" ))
            {
                for (ISetVariable SetVar: (List<ISetVariable>) RespCondition.getVariableAssignments())
                {
                    if( SetVar.getContent().equals( "0" ) )
                        cdm.setScore(false);
                    else
                        cdm.setScore(true);
                }
            }
        }
	}

    ////////////////////////////////////////////////////////////////////////
	protected void determineShowHintFeedback( IItem asiItem,
                                              ComponentDataModel cdm ) 
    {
		// Both flags start false and stay false unless some item control turns them on, so a
		// missing or empty control list turns hints and feedback off instead of keeping earlier
		// cdm values.
		boolean showHint = false;
		boolean showFeedback = false;

		List< IItemControl > itemControl = asiItem.getItemControl();

        if (itemControl != null) {
            for (IItemControl control: itemControl) {
                if (control.getHintSwitch() == Boolean.TRUE) {
                    showHint = true;
                }
                if ( control.getFeedbackSwitch() == Boolean.TRUE) {
                    showFeedback = true;
                }
            }
        }

		cdm.setShowHint(showHint);
		cdm.setShowFeedback(showFeedback);
	}

    ////////////////////////////////////////////////////////////////////////
	protected void getAnswers
            (final IPresentation pres,
             final IResponseProcessing responseProc,
             ComponentDataModel cdm) 
    {
		Answer answer;
		Vector<Answer> answers= new Vector<Answer>();
		
		List< Object > contList = (List< Object >) pres.getContent();
		for( Object obj : contList )
            if ( obj instanceof IResponseLid )
            {
                IResponseLid response = (IResponseLid) obj;

                // Maps the lid's cardinality to the response type: "Single" is 0, "Multiple" is 1,
                // and anything else is 2, which the existing comment calls ordered.
                if ( response.getResponseCardinality().equals("Single") )
                    cdm.setResponseType(0);
                else if(response.getResponseCardinality().equals("Multiple") )
                    cdm.setResponseType(1);
                else
                    cdm.setResponseType(2); //ordered

                Object questionRenderer = response.getQuestionRenderer();

				if (questionRenderer instanceof IRenderChoice) {
					IRenderChoice renderChoice = (IRenderChoice) questionRenderer;
 					for (Object obj1 : renderChoice.getContent()) {
						if (obj1 instanceof IResponseLabel) {
							IResponseLabel responseLabel = (IResponseLabel) obj1;
							// Every IMaterial inside a response label becomes one answer. Its text
							// is the concatenation of that material's text pieces, with null
							// pieces skipped, and its ID is the label's identity.
							for (Object obj2 : responseLabel.getContent()) {
								if (obj2 instanceof IMaterial) {
									IMaterial material = (IMaterial) obj2;
									String text = "";
									for (Object obj3 : material.getMaterials()) {
										if (obj3 instanceof IMaterialText)
										{
											IMaterialText matLabel = (IMaterialText) obj3;
											String sName = matLabel.getTextData();
                                            if (sName != null) {
                                                text = text.concat(sName);
                                            }
										}
									}
 									// Goes through makeAnswerObject so that a subclass decides the
 									// concrete answer type while reusing this walk.
 									answer = makeAnswerObject(text);
                                    answer.setID(responseLabel.getIdentity());
									answers.add(answer);
								}
							}
						}
					}
				}
			}

        // Correctness is applied only after all answers are collected, because
        // parseResponseProcessing matches condition values against answer IDs across the whole
        // list.
        if (responseProc != null) {
            parseResponseProcessing(responseProc, answers);
        }

		cdm.setAnswers(answers);
	}

    ////////////////////////////////////////////////////////////////////////
	protected void getHintsAndFeedback( final List<IItemFeedback> itemFeedback,
                                        ComponentDataModel cdm)
	{
		// Only the first entry of each feedback material is read, and it is cast to IMaterialText.
		// The feedback identity picks the slot: "Correct", "Incorrect" or "Hint". A later feedback
		// with the same identity overwrites an earlier one, and other identities are ignored.
		for (IItemFeedback feedback: itemFeedback) {
			for (IMaterial material: (List<IMaterial>) feedback.getContent()) {
				IMaterialText text = (IMaterialText)material.getMaterials().get(0);	
				if (feedback.getIdentity().equals("Correct")) {
					cdm.setCorrectFeedback(text.getTextData());
                }
                else if (feedback.getIdentity().equals("Incorrect")) {
                    cdm.setIncorrectFeedback(text.getTextData());
                }
                else if (feedback.getIdentity().equals("Hint")) {
                    cdm.setHint(text.getTextData());
                }
			}
		}
	}
	
    ////////////////////////////////////////////////////////////////////////
	protected void getImage(final IPresentation presentation,
                            ComponentDataModel cdm) throws QTIParsingException
 	{
		// Ends as 1 when the image comes before any text or response in the presentation, and as 0
		// when something came first. For example, material text followed by an image material
		// gives 0, while an image followed by a response lid gives 1.
		int numAfterBeforeText = 1;
		boolean foundImage = false;
		boolean foundText = false;
		String fileName = "";

		Iterator<Object> iterator = presentation.getContent().iterator();
		// Stops at the first image, so only that image's URI and SVG data are read. Any later
		// image is ignored.
		while (iterator.hasNext() && !foundImage)
		{
			Object obj = iterator.next();
			if (obj instanceof IMaterial)
			{
				IMaterial material = (IMaterial) obj;
				Iterator<Object> iterator2 = material.getMaterials().iterator();
				while (iterator2.hasNext() && !foundImage)
				{
					Object obj2 = iterator2.next();
					if (obj2 instanceof IMaterialText)
					{
						foundText = true; // keep track of whether we have text
											// before image
					}
					else if (obj2 instanceof IMaterialImage)
					{
						if (foundText)
							numAfterBeforeText = 0;
						IMaterialImage image = (IMaterialImage) obj2;
						fileName = image.getUri();
                        getImageInfo(image, cdm);
						foundImage = true;
					}
				}
			}
			else if (obj instanceof IResponseLid)
			{
				foundText = true;
			}
			else if (obj instanceof IResponseXy)
			{
				foundText = true;
            }
            else if (obj instanceof IResponseString)
            {
                foundText = true;
            }
            else if (obj instanceof IResponseNumber)
            {
                foundText = true;
            }
         }

		// With no image, the file name stays "" and the position stays 1.
		cdm.setImagePosition(numAfterBeforeText);
		cdm.setQuestionImageFile(fileName);
	}

    ////////////////////////////////////////////////////////////////////////
	protected void getImageInfo(final IMaterialImage image,
                                ComponentDataModel cdm) throws QTIParsingException 
    {
		String dataString = image.getImageData();
        int iImageFilter = 0;

		// With no image data, the filter is 0 and the existing label list is left alone.
		if (dataString == null)
		{
			cdm.setImageFilter(iImageFilter);
			return;
		}
		
		if (dataString.startsWith("<![CDATA[") && dataString.endsWith("]]>"))
		{
			// The 9 and 3 are the lengths of the "<![CDATA[" and "]]>" wrappers, so only the inner
			// markup is kept. Data without both wrappers skips SVG reading and leaves the filter
			// at 0.
			StringBuffer sb = new StringBuffer(dataString.substring(9, dataString.length() - 3));

			int iOpen;
			int iClose;

			// Removes only the first DOCTYPE declaration, up to the first '>' after it. When there
			// is none, iOpen is -1 and nothing is deleted.
			iOpen = sb.indexOf("<!DOCTYPE");
			iClose = sb.indexOf(">", iOpen);
			if (iOpen >= 0 && iClose >= 0)
				sb.delete(iOpen, iClose + 1);

			try
			{
				// The label list is replaced before SVGReader fills it, so labels from an earlier
				// image do not carry over. The filter value comes from SVGReader's return.
				cdm.setQuestionImageLabels(new Vector<>());
				iImageFilter = SVGReader.getSVGInfo(sb.toString(), cdm.getQuestionImageLabels());
			}
			catch (SVGParsingException e)
			{
				throw new  QTIParsingException("Unable to read image information.  SVG Parsing Problem", e);
			}

		}
		cdm.setImageFilter(iImageFilter);
	}
	
    ////////////////////////////////////////////////////////////////////////
	protected void getMetaData(IItemMetaData metadata,
                               ComponentDataModel cdm) throws QTIParsingException
	{
		List<IQtiMetaData> metadataV = metadata.getQtiMetaData();
		
        // A missing or empty metadata list stops the whole parse, so parseItem sets no
        // presentation-derived fields for such an item.
        if ( metadataV == null || metadataV.size() == 0) {
			throw new QTIParsingException( "No metadata present" );
        }

		// Only the first metadata block is read, and any others are ignored.
		IQtiMetaData qModetadata = metadataV.get(0);
		IQtiMetaDataField qtiFld;
		
        // Any failure inside the loop is rethrown as an "Internal Error" QTIParsingException
        // carrying the cause. This includes a null label and a CSV error already raised as
        // QTIParsingException by getFieldAsVector.
        try {
		    for (IQtiMetaDataField metadatafield: (List<IQtiMetaDataField>) qModetadata.getMetaDataFields()) {
                qtiFld = metadatafield;
                String label = qtiFld.getLabel();

                // Unknown labels are skipped. A label that appears twice ends with the later
                // entry's value.
                if (label.equals("qmd_questiontype")) {
                    cdm.setItemType(qtiFld.getEntry());
                }
                else if (label.equals("author")) {
                    cdm.setAuthor(qtiFld.getEntry());
                }
                else if (label.equals("copyrightOwner")) {
                    cdm.setCopyrightOwner(qtiFld.getEntry());
                }
                else if (label.equals("copyrightYear")) {
                    cdm.setCopyrightYear(qtiFld.getEntry());
                }
                else if (label.equals("date")) {
                    cdm.setDate(qtiFld.getEntry());
                }
                else if (label.equals("gradeLevel")) {
                    cdm.setGradeLevel(qtiFld.getEntry());
                }
                else if (label.equals("note")) {
                    cdm.setNote(qtiFld.getEntry());
                }
                else if (label.equals("rubric")) {
                    cdm.setRubric(qtiFld.getEntry());
                }
                else if (label.equals("source")) {
                    cdm.setSource(qtiFld.getEntry());
                }
                else if (label.equals("topic")) {
                    cdm.setTopic(getFieldAsVector(qtiFld));
                }
                else if (label.equals("version")) {
                    cdm.setVersion(qtiFld.getEntry());
                }
                else if (label.equals("complete")) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so a null or
                    // other entry sets complete to false.
                    cdm.setComplete(Boolean.valueOf(qtiFld.getEntry()));
                }
                else if(label.equals("curriculumObjectives")) {
                    cdm.setCurriculumObj(qtiFld.getEntry());
                }
                else if (label.equals("keywords")) {
                    cdm.setKeywords(getFieldAsVector(qtiFld));
                }
            }
        }
        catch (Exception e) {
            throw new QTIParsingException(
                    "Internal Error" + " - " +  e.getMessage(), e);
        }

    }

    ////////////////////////////////////////////////////////////////////////
	protected void getText( final IPresentation presentation,
                            ComponentDataModel cdm ) 
    {
		String questionText = "";

		// Joins the text pieces of top-level materials in document order with no separator. Text
		// inside response labels is not included, because only direct IMaterial children are read.
		for (Object obj: presentation.getContent()) {
			if (obj instanceof IMaterial)
			{
				IMaterial material = (IMaterial) obj;
				for (Object obj1: material.getMaterials()) {
					if (obj1 instanceof IMaterialText)
					{
						IMaterialText matText = (IMaterialText) obj1;
						// A null text piece is skipped here, as in getAnswers.
						if (matText.getTextData() != null)
							questionText = questionText.concat(matText.getTextData());
					}
				}
			}
		}

		cdm.setQuestionText(questionText);
	}

    ////////////////////////////////////////////////////////////////////////
	protected Answer makeAnswerObject(String answerText)
	{
		// The new choice starts as not correct, and parseResponseProcessing may mark it correct
		// later.
		return new ChoiceAnswer(answerText, false);
	}
	
    ////////////////////////////////////////////////////////////////////////
	public void parseItem(IItem asiItem, ComponentDataModel cdm) throws QTIParsingException
	{
		// Title and GUID are set before metadata is read, so they are stored even when getMetaData
		// throws.
		cdm.setTitle(asiItem.getTitle());
		cdm.setTitleUserSpecified(true);
		cdm.setGUID(asiItem.getIdentity());
		
		getMetaData(asiItem.getItemMetaData(), cdm);
   		IPresentation pres = asiItem.getPresentation();
		getImage(pres, cdm);
		getText(pres,  cdm);
		IResponseProcessing resProc = null;
		// Any exception here, such as from an empty response-processing list, leaves resProc null.
		// getAnswers and determineIfScored both accept null and then skip correctness and scoring.
		try {
            resProc = (IResponseProcessing) asiItem.getResprocessing().get(0);
        }
		catch(Exception e) {
            // No response processing present
        }

		getAnswers(pres, resProc, cdm);
		getHintsAndFeedback(asiItem.getItemFeedback(), cdm);
		determineShowHintFeedback(asiItem, cdm);
		determineIfScored(resProc, cdm);
	}

    ////////////////////////////////////////////////////////////////////////
	protected void parseResponseProcessing
            (final IResponseProcessing responseProc,
             Vector<Answer> answers)
	{
        if (responseProc == null) {
            return;
        }

		// Each value in a "Correct" condition is compared with every answer ID, and matching
		// answers are set correct. Answers that are not listed keep false. Every answer is cast to
		// ChoiceAnswer, so makeAnswerObject must produce that type when this version runs.
		for (IResponseCondition RespCondition: (List<IResponseCondition>) responseProc.getContent()) {
			if (RespCondition.getTitle().equals("Correct")) {
				for (IVariableEqualTo varEqual: (List<IVariableEqualTo>) RespCondition.getConditionVariable().getContent()) {
					String value = varEqual.getContent();

					for (int i=0; i<answers.size(); i++) {
						ChoiceAnswer answer = (ChoiceAnswer) answers.get(i);
						if (answer.getID().equals(value))
							answer.setCorrect(true);
					}
				}
			}
		}
	 }
}
