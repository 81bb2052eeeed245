/*
 * Reads multiple-choice-on-image items, the counterpart of QTIMCOnImageItemBuilder. It overrides
 * the base parser's answer and image steps to look inside the hotspot renderer of a response lid.
 * Each response label becomes one XYAnswer that carries the label's text and a point taken from
 * its coordinate text. The image is the first IMaterialImage found in the hotspot's materials. The
 * base parseItem still drives the order of steps and the correctness marking.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialImage;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IRenderHotspot;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.XYAnswer;
import com.ti.xml.binder.bind.PCData;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

public class QTIMCOnImageItemParser extends QTIItemParser
{
	protected void getAnswers
            (final IPresentation pres,
             final IResponseProcessing respProc,
             ComponentDataModel cdm)
	{
		Answer answer;
		Vector<Answer> answers = new Vector<Answer>();

		for (Object obj: pres.getContent ()) {
			if (obj instanceof IResponseLid) {
				IResponseLid responseLid = (IResponseLid) obj;

				// Uses the same cardinality mapping as the base parser: "Single" is 0, "Multiple"
				// is 1 and anything else is 2.
				if (responseLid.getResponseCardinality().equals("Single"))
					cdm.setResponseType( 0 );
                else if(responseLid.getResponseCardinality().equals("Multiple"))
                    cdm.setResponseType( 1 );
                else
                    cdm.setResponseType( 2 ); //ordered

                Object questionRenderer = responseLid.getQuestionRenderer();

				if (questionRenderer instanceof IRenderHotspot) {
					IRenderHotspot renderHotspot = (IRenderHotspot) questionRenderer;

                    // Unlike the base parser, this creates one answer per response label rather
                    // than one per material. Text from several materials in a label is
                    // concatenated.
                    for (Object obj1: renderHotspot.getContent()) {
						if (obj1 instanceof IResponseLabel) {
                            String text = "";
                            // A label with no coordinate text, or with fewer than two values, ends
                            // at the point (0,0).
                            int xVal = 0;
                            int yVal = 0;
							IResponseLabel responseLabel = (IResponseLabel) obj1;

							for (Object obj2 : responseLabel.getContent()) {
								if (obj2 instanceof IMaterial) {
									IMaterial material = (IMaterial) obj2;
									for (Object obj3 : material.getMaterials()) {
										if (obj3 instanceof IMaterialText) {
											IMaterialText matLabel = (IMaterialText) obj3;
											String sName = matLabel.getTextData();
											if (sName != null) {
												text = text.concat(sName);
                                            }
                                        }
                                    }
                                }
                                else if (obj2 instanceof PCData) {
                                    PCData coords = (PCData) obj2;

                                    String xy = coords.getChars();
                                    // Takes the first two comma-separated values as x and y. For
                                    // example, "30,10,2,2" gives (30,10). A non-integer value such
                                    // as "30.5" makes Integer.parseInt throw
                                    // NumberFormatException, which is unchecked and passes out of
                                    // parseItem.
                                    String[] as = xy.trim().split(",");

                                    if (as.length >= 2) {
                                        xVal = Integer.parseInt(as[0]);
                                        yVal = Integer.parseInt(as[1]);
                                    }
                                }
                            }

                            // Calls the two-argument factory below, so the one-argument
                            // makeAnswerObject inherited from the base parser is not used on this
                            // path.
                            answer = makeAnswerObject(text, new Point(xVal, yVal));
                            answer.setID(responseLabel.getIdentity());
							answers.add(answer);
						}
					}
				}
			}
		}

        // This is the base parseResponseProcessing, which compares the listed values with the IDs
        // taken from the labels.
        if (respProc != null) {
            parseResponseProcessing(respProc, answers);
        }
		cdm.setAnswers(answers);
	}

	protected Answer makeAnswerObject
            (final String answerText,
             final Point answerCoords)
	{
		return new XYAnswer( answerText, false, answerCoords);
	}

	/**
	 * The image is searched only inside a hotspot renderer's materials. Text inside those
	 * materials, or in any top-level material read before the image is found, sets the position to
	 * 0. A response lid by itself does not count as text here, unlike in the base parser. With no
	 * image, the file name stays "" and the position stays 1.
	 */
	protected void getImage( final IPresentation presentation,
                             ComponentDataModel cdm ) throws QTIParsingException
 	{
		int numAfterBeforeText = 1;
		boolean foundImage = false;
		boolean foundText = false;
		String fileName = "";

		Iterator<Object> iterator = presentation.getContent().iterator();

		while (iterator.hasNext() && !foundImage)
		{
			Object obj = iterator.next();
			if (obj instanceof IResponseLid)
			{
				IResponseLid responseLid = (IResponseLid) obj;
				if (responseLid.getQuestionRenderer() instanceof IRenderHotspot)
				{
					IRenderHotspot renderHotspot = (IRenderHotspot) responseLid.getQuestionRenderer();
					Iterator<Object> iterator2 = renderHotspot.getContent().iterator();

					while (iterator2.hasNext() && !foundImage)
					{
						Object obj2 = iterator2.next();
						if (obj2 instanceof IMaterial)
						{
							IMaterial material = (IMaterial) obj2;
							Iterator<Object> iterator3 = material.getMaterials().iterator();
							while (iterator3.hasNext() && !foundImage)
							{
								Object obj3 = iterator3.next();
								if (obj3 instanceof IMaterialText)
								{
									foundText = true; // keep track of whether we have text before image
								}
								else if (obj3 instanceof IMaterialImage)
                                {
						      		if (foundText)
                                        numAfterBeforeText = 0;

									IMaterialImage image = (IMaterialImage) obj3;
									fileName = image.getUri();
									getImageInfo(image, cdm);

									foundImage = true;
								}
							}
						}
					}
				}
			}
			else if (obj instanceof IMaterial)
			{
				IMaterial material = (IMaterial) obj;
				for (Object obj3 : material.getMaterials())
				{
					if (obj3 instanceof IMaterialText)
                    {
						foundText = true; // keep track of whether we have text before image
                    }
                }
			}
		}

		cdm.setImagePosition(numAfterBeforeText);
		cdm.setQuestionImageFile(fileName);
	}
}
