/*
 * Turns a QTI fill-in-the-blank item into a list of FIB answers stored on the component data.
 * getMetaData reads two metadata entries into fields: a comma-separated list of info strings for
 * number blanks, and the ID of a default drop-down list. getAnswers walks the presentation in
 * order, tracking each blank's character offset in the surrounding text, and builds a drop-down,
 * text or number answer for each response element. parseResponseProcessing then fills in correct
 * strings, correct choices and numeric bounds from the "Correct" conditions, after which number
 * answers get their final value and tolerance. getAnswers reads both fields, so they match the
 * item only if getMetaData ran for that item first.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IItemMetaData;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IOr;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.datamodel.asi.v1.IRenderChoice;
import com.ti.datamodel.asi.v1.IRenderFib;
import com.ti.datamodel.asi.v1.IResponseCondition;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IResponseNumber;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.datamodel.asi.v1.IResponseString;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.datamodel.asi.v1.IVariableGreaterThan;
import com.ti.datamodel.asi.v1.IVariableGreaterThanOrEqualTo;
import com.ti.datamodel.asi.v1.IVariableLessThan;
import com.ti.datamodel.asi.v1.IVariableLessThanOrEqualTo;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.FIBAnswer;
import com.ti.eps.content.dataModel.FIBDropDownAnswer;
import com.ti.eps.content.dataModel.FIBNumberAnswer;
import com.ti.eps.content.dataModel.FIBTextAnswer;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Parser for QTI FIB items. Extends QTIItemParser
 */
public class QTIFIBItemParser extends QTIItemParser
{
	/**
	 * One entry per number blank rendered as IRenderFib, in presentation order. It is set by
	 * getMetaData from the comma-split "fibNumInfo" entry and indexed by a counter in getAnswers.
	 */
	protected String[] m_fibNumInfoArray;
	/**
	 * Identity of the drop-down to flag as the default list, taken from "fibDefaultResponseLid".
	 * With the initial empty value no list is flagged, because getAnswers skips empty answer IDs.
	 */
	protected String m_defaultListID = "";

	/**
	 * Arithmetic mean calculation
	 */
	protected double calcMiddle( double min, double max )
	{
		// Going through Double.toString keeps the decimal form as written, not the exact binary
		// expansion. The quotient is exact. For min
		// 1.5 and max 2.0, the sum is 3.5 and 3.5 / 2 gives 1.75.
		BigDecimal v1 = new BigDecimal( Double.toString( min ) );
		BigDecimal v2 = new BigDecimal( Double.toString( max ) );
		// Dividing an exact decimal by 2 always terminates, so divide needs no rounding mode and
		// cannot throw ArithmeticException here.
		BigDecimal mean = v1.add( v2 ).divide( new BigDecimal( 2 ) );
		return mean.doubleValue();
	}

	/**
	 * Calculates the error tolerance as half the width of the range
	 */
	protected double calcTolerance( double min, double max )
	{
		// Exact quotient, as in calcMiddle. For min 1.5 and max 2.0, the difference is 0.5 and 0.5 /
		// 2 gives 0.25.
		BigDecimal v1 = new BigDecimal( Double.toString( min ) );
		BigDecimal v2 = new BigDecimal( Double.toString( max ) );
		BigDecimal tolerance = v2.subtract( v1 ).divide( new BigDecimal( 2 ) );
		return tolerance.doubleValue();
	}

	/**
	 * Builds answers in presentation order. Each blank's char position is the total length of the
	 * material text seen before it: text "Hello " (6 chars) followed by a blank puts that blank at
	 * 6. Text inside drop-down labels is not counted. Bounds and correct values come from
	 * parseResponseProcessing, which runs only when processing is non-null and always before
	 * number answers are finalized.
	 */
	@Override
	protected void getAnswers( IPresentation presentation, IResponseProcessing processing, ComponentDataModel componentData )
	{
		Vector<FIBAnswer> answers = new Vector<FIBAnswer>();

		int charPosition = 0;
		int fibNumberCounter = 0;
		FIBAnswer answer;

		// Iterate through material elements and grab the FIB answers
		for ( Object objectItem : presentation.getContent() )
		{
			if ( objectItem instanceof IMaterial )
			{
				for ( Object materialTextItem : ((IMaterial)objectItem).getMaterials() )
				{
					if ( materialTextItem instanceof IMaterialText )
					{
						String text = ((IMaterialText)materialTextItem).getTextData();
						if ( text != null )
							charPosition += text.length();
					}
				}
			}
			else if ( objectItem instanceof IResponseLid )
			{
				answer = new FIBDropDownAnswer( charPosition, 0, 0, new Vector<ChoiceAnswer>() );

				IResponseLid responseLid = ((IResponseLid)objectItem);
				// Matching against m_defaultListID ignores case, and an empty identity never
				// matches.
				answer.setID( responseLid.getIdentity() );
				
				//If default list specified, set flag
				if(answer.getID().equalsIgnoreCase(m_defaultListID) && !(answer.getID().equals("")))
					{
						((FIBDropDownAnswer) answer).setIsDefaultList(true);
					}

				// Choices are read only from an IRenderChoice renderer; any other renderer leaves
				// the choice list empty. Each IMaterial in a label becomes its own choice, with
				// all of its text pieces joined.
				if ( responseLid.getQuestionRenderer() instanceof IRenderChoice )
				{
					for ( Object responseObjectItem : ((IRenderChoice)responseLid.getQuestionRenderer()).getContent() )
					{
						if ( responseObjectItem instanceof IResponseLabel )
						{
							for ( Object material : ((IResponseLabel) responseObjectItem).getContent() )
							{
								if ( material instanceof IMaterial )
								{
									String textData = "";
									for ( Object materialTextItem : ((IMaterial)material).getMaterials() )
									{
										if ( materialTextItem instanceof IMaterialText )
										{
											String temp = ((IMaterialText)materialTextItem).getTextData();

											if ( temp != null )
											{
												textData = textData.concat( temp );
											}
										}
									}
									
									if(textData != null)
									{
										// Choice text longer than 23 characters keeps only its
										// first 23. Every choice starts as incorrect until
										// parseResponseProcessing marks it.
										if(textData.length()>23)
											textData = textData.substring(0, 23);
									}
									ChoiceAnswer choice = new ChoiceAnswer( textData, false );
									choice.setID( ((IResponseLabel) responseObjectItem).getIdentity() );
									((FIBDropDownAnswer)answer).getChoices().add( choice );
								}
							}
						}
					}
				}

				answers.add( answer );
			}
			else if ( objectItem instanceof IResponseString )
			{
				answer = new FIBTextAnswer( charPosition, 0, 0, new Vector<String>() );
				IResponseString responseString = (IResponseString) objectItem;

				if ( responseString.getQuestionRenderer() instanceof IRenderFib )
				{
					IRenderFib renderFib = (IRenderFib) responseString.getQuestionRenderer();
					((FIBTextAnswer) answer).setFieldLength( renderFib.getColumns() );
					((FIBTextAnswer) answer).setMaxChars( renderFib.getMaxchars() );
				}

				answer.setID( responseString.getIdentity() );

				answers.add( answer );
			}
			else if ( objectItem instanceof IResponseNumber )
			{
				answer = new FIBNumberAnswer();

				// Char position, sizes and the fibNumInfo entry are applied only under an
				// IRenderFib renderer, and only then does fibNumberCounter advance. The n-th such
				// number blank therefore reads the n-th entry, so m_fibNumInfoArray needs at least
				// that many entries.
				if ( ((IResponseNumber)objectItem).getQuestionRenderer() instanceof IRenderFib )
				{
					IRenderFib renderFib = (IRenderFib) ((IResponseNumber)objectItem).getQuestionRenderer();
					((FIBNumberAnswer) answer).setFieldLength( renderFib.getColumns() );
					((FIBNumberAnswer) answer).setMaxChars( renderFib.getMaxchars() );
					((FIBNumberAnswer) answer).setCharPosition( charPosition );

					String fibNumInfo = m_fibNumInfoArray[fibNumberCounter];
					String fibNumInfoLowerCase = fibNumInfo;


					// An entry containing "range" marks the answer as a range and may carry a
					// number in parentheses. For "range(2.5)", "(" is at 5 and ")" at 9, so "2.5"
					// is parsed. A "(" at index 0, a missing ")" or unparseable text leaves the
					// number unset. The match is case-sensitive.
					if ( fibNumInfoLowerCase.indexOf( "range" ) >= 0)
					{
						((FIBNumberAnswer) answer).setIsRange( true );

						int i1 = fibNumInfoLowerCase.indexOf( "(" );
						if ( i1 > 0 )
						{
							int i2 = fibNumInfoLowerCase.indexOf( ")" );
							if ( i2 > i1 )
							{
								fibNumInfoLowerCase = fibNumInfo.substring( i1 + 1, i2 );
								try
								{
									((FIBNumberAnswer) answer).setNumber( Double.parseDouble( fibNumInfoLowerCase ) );
								}
								catch ( NumberFormatException nfe )
								{
									// Do nothing.
								}
							}
						}
					}
					else
					{
						((FIBNumberAnswer) answer).setIsRange( false );
					}

					fibNumberCounter++;
				}

				answer.setID( ((IResponseNumber)objectItem).getIdentity() );

				answers.add( answer );
			}
		}

		if ( processing != null )
		{
			parseResponseProcessing( processing, answers );
		}
		// Finalizes number answers once their bounds are known. A non-range answer becomes the
		// midpoint with a half-width tolerance: min 1.5 and max 2.0 give number 1.75 and tolerance
		// 0.25.
		for(int i=0; i< answers.size(); i++)
		{
			if(answers.get(i) instanceof FIBNumberAnswer)
			{
				FIBNumberAnswer temp = (FIBNumberAnswer)answers.get(i);
				
				if(temp.getIsRange()==false)
				{
					temp.setNumber(calcMiddle(temp.getRangeMin(), temp.getRangeMax()));
					temp.setTolerance(calcTolerance(temp.getRangeMin(), temp.getRangeMax()));
				}
				else
				{
					// A range answer whose number lies outside [min, max] is reset to the minimum:
					// with min 1, max 3 and number 5 it becomes 1.
					if(temp.getNumber() < temp.getRangeMin() || temp.getNumber() > temp.getRangeMax())
						temp.setNumber(temp.getRangeMin());
				}
			}
		}
		
		componentData.setAnswers( answers );
	}

	/**
	 * Reads only the first QTI metadata block, after the superclass's metadata handling. Missing
	 * or empty metadata throws. Any exception while scanning fields, including one from a null
	 * label or entry, is rethrown as QTIParsingException. Label matching is exact and
	 * case-sensitive, and if a label repeats the later entry wins.
	 */
	@Override
	protected void getMetaData( IItemMetaData itemMetaData, ComponentDataModel componentData ) throws QTIParsingException
	{
		super.getMetaData( itemMetaData, componentData );

		List<IQtiMetaData> qtiMetaDataList = itemMetaData.getQtiMetaData();
		if ( qtiMetaDataList == null || qtiMetaDataList.size() == 0 )
		{
			throw new QTIParsingException( "No metadata present" );
		}

		// @TODO: look to see if we can avoid the extra Lists by accessing the correct item directly
		List<IQtiMetaDataField> qtiMetaDataFieldsList = qtiMetaDataList.get( 0 ).getMetaDataFields();
		Iterator<IQtiMetaDataField> iterator = qtiMetaDataFieldsList.iterator();

		String label = null;
		IQtiMetaDataField iMetaDataField = null;

		try
		{
			while ( iterator.hasNext() )
			{
				iMetaDataField = iterator.next();
				label = iMetaDataField.getLabel();

				if ( label.equals( "fibNumInfo" ) )
				{
					// Splitting on commas keeps surrounding spaces, so "range(1), 5" gives
					// "range(1)" and " 5".
					m_fibNumInfoArray = iMetaDataField.getEntry().split( "," );
				}
				else if( label.equals("fibDefaultResponseLid"))
				{
					m_defaultListID = iMetaDataField.getEntry();
				}
			}
		}
		catch ( Exception e )
		{
			throw new QTIParsingException( "Internal Error - " + e.getMessage(), e );
		}
	}

	/**
	 * Reads only conditions titled exactly "Correct". Range and text variables update every answer
	 * whose ID matches, so duplicate IDs all receive the same data.
	 */
	@Override
	protected void parseResponseProcessing( IResponseProcessing responseProcessing, Vector answers )
	{
		for ( IResponseCondition responseConditionItem : (List<IResponseCondition>) responseProcessing.getContent() )
		{
			if ( responseConditionItem.getTitle().equals( "Correct" ) )
			{
				for ( Object objectItem : responseConditionItem.getConditionVariable().getContent() )
				{
					// Inside an IOr, each IVariableEqualTo adds one accepted string to a matching
					// text answer. The last one processed sets the case-sensitive flag, and a
					// missing flag means case-insensitive. Drop-down and number answers are not
					// touched here.
					if ( objectItem instanceof IOr )
					{
						for ( Object orItem : ((IOr)objectItem).getContent() )
						{
							if ( orItem instanceof IVariableEqualTo )
							{
								IVariableEqualTo variableEqualTo = (IVariableEqualTo)orItem;
								String responseId = variableEqualTo.getResponseIdentity();

								for ( int i = 0; i < answers.size(); i++ )
								{
									FIBAnswer answer = (FIBAnswer) answers.get( i );
									if ( answer.getID().equals( responseId ) )
									{
										if ( answer instanceof FIBTextAnswer )
										{
											((FIBTextAnswer) answer).getTextAnswers().add( variableEqualTo.getContent() );
											Boolean isCaseSensitive = variableEqualTo.getCaseSensitive();
											if ( isCaseSensitive != null )
											{
												((FIBTextAnswer) answer).setCaseSensitive( isCaseSensitive );
											}
											else
											{
												((FIBTextAnswer) answer).setCaseSensitive( false );
											}
										}
									}
								}
							}
						}
					}
					else if ( objectItem instanceof IVariableGreaterThan )
					{
						// A strict lower bound sets rangeMin as exclusive. The greater-or-equal,
						// less-than and less-or-equal branches below set the matching inclusive or
						// exclusive bound the same way. Content that is not a number makes
						// Double.valueOf throw NumberFormatException, which is not caught here.
						for ( int i = 0; i < answers.size(); i++ )
						{
							FIBAnswer answer = (FIBAnswer) answers.get( i );
							if ( answer.getID().equals( ((IVariableGreaterThan)objectItem).getResponseIdentity() ) && answer instanceof FIBNumberAnswer )
							{
								((FIBNumberAnswer) answer).setRangeMin( Double.valueOf( ((IVariableGreaterThan)objectItem).getContent() ) );
								((FIBNumberAnswer) answer).setMinInclusive( false );
							}
						}
					}
					else if ( objectItem instanceof IVariableGreaterThanOrEqualTo )
					{
						for ( int i = 0; i < answers.size(); i++ )
						{
							FIBAnswer answer = (FIBAnswer) answers.get( i );
							if ( answer.getID().equals( ((IVariableGreaterThanOrEqualTo)objectItem).getResponseIdentity() ) && answer instanceof FIBNumberAnswer )
							{
								((FIBNumberAnswer) answer).setRangeMin( Double.valueOf( ((IVariableGreaterThanOrEqualTo)objectItem).getContent() ) );
								((FIBNumberAnswer) answer).setMinInclusive( true );
							}
						}
					}
					else if ( objectItem instanceof IVariableLessThan )
					{
						for ( int i = 0; i < answers.size(); i++ )
						{
							FIBAnswer answer = (FIBAnswer) answers.get( i );
							if ( answer.getID().equals( ((IVariableLessThan)objectItem).getResponseIdentity() ) && answer instanceof FIBNumberAnswer )
							{
								((FIBNumberAnswer) answer).setRangeMax( Double.valueOf( ((IVariableLessThan)objectItem).getContent() ) );
								((FIBNumberAnswer) answer).setMaxInclusive( false );
							}
						}
					}
					else if ( objectItem instanceof IVariableLessThanOrEqualTo )
					{
						for ( int i = 0; i < answers.size(); i++ )
						{
							FIBAnswer answer = (FIBAnswer) answers.get( i );
							if ( answer.getID().equals( ((IVariableLessThanOrEqualTo)objectItem).getResponseIdentity() ) && answer instanceof FIBNumberAnswer )
							{
								((FIBNumberAnswer) answer).setRangeMax( Double.valueOf( ((IVariableLessThanOrEqualTo)objectItem).getContent() ) );
								((FIBNumberAnswer) answer).setMaxInclusive( true );
							}
						}
					}
					else if( objectItem instanceof IVariableEqualTo )
					{
						// A top-level equality either adds an accepted string to a text answer or,
						// for a drop-down, marks as correct every choice whose ID equals the
						// variable's content. If several drop-downs share the response ID, only
						// the last one's choices are checked.
						IVariableEqualTo variableEqualTo = (IVariableEqualTo)objectItem;

						Vector<ChoiceAnswer> choices = null;
						String responseId = variableEqualTo.getResponseIdentity();

						for ( int i = 0; i < answers.size(); i++ )
						{
							FIBAnswer answer = (FIBAnswer) answers.get( i );
							if ( answer.getID().equals( responseId ) )
							{
								if ( answer instanceof FIBTextAnswer )
								{
									((FIBTextAnswer) answer).getTextAnswers().add( variableEqualTo.getContent() );
									Boolean isCaseSensitive = variableEqualTo.getCaseSensitive();
									if ( isCaseSensitive != null )
									{
										((FIBTextAnswer) answer).setCaseSensitive( isCaseSensitive );
									}
									else
									{
										((FIBTextAnswer) answer).setCaseSensitive( false );
									}
								}
								else if ( answer instanceof FIBDropDownAnswer )
								{
									choices = ((FIBDropDownAnswer) answer).getChoices();
								}
							}
						}

						if ( choices != null )
						{
							String container = variableEqualTo.getContent();
							for ( int i = 0; i < choices.size(); i++ )
							{
								ChoiceAnswer choiceAnswer = choices.get( i );
								if ( choiceAnswer.getID().equals( container ) )
								{
									choiceAnswer.setCorrect( true );
								}
							}
						}
					}
				}
			}
		}
	}
}
