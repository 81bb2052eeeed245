/*
 * Writes a multiple-choice-on-image item into a QTI presentation, using the answers' x/y positions
 * on the image. addImageToPresentation does all the work. It creates one response lid with
 * identity "1" whose cardinality follows the model's response type, and gives it a hotspot
 * renderer. The renderer holds the question image material followed by one response label per
 * answer. Answers are sorted by position and then renumbered from ComponentDataModel.s_idList, so
 * the IDs written out follow the sort order.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialImage;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IRenderHotspot;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.XYAnswer;
import com.ti.xml.binder.bind.PCData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class QTIMCOnImageItemBuilder extends QTIItemBuilder
{
	protected void addAnswersToPresentation(IPresentation presentation,
		ComponentDataModel cdm)
	{
        //Not used
	}

	protected void addImageToPresentation(IPresentation presentation,
		ComponentDataModel cdm)
	{
		IFactory factory = new Factory();

		// ResponseLid
		IResponseLid responseLid = factory.createResponseLid();
		responseLid.setIdentity("1");
		// The reverse of the parser's mapping: 0 is "Single", 1 is "Multiple" and any other value
		// is "Ordered".
		if (cdm.getResponseType() == 0)
			responseLid.setResponseCardinality("Single");
        else if (cdm.getResponseType() == 1)
 			responseLid.setResponseCardinality("Multiple");
        else
            responseLid.setResponseCardinality("Ordered");

		responseLid.setResponseTiming(new Boolean(false));

		// Render Hotspot
		IRenderHotspot renderHotspot = factory.createRenderHotspot();

		IMaterial responseLabelMaterialImage = factory.createMaterial();
		IMaterialImage matImage = factory.createMaterialImage();
        addImageInfo(matImage, cdm);
        matImage.setUri(cdm.getQuestionImageFile());

        // The image material goes into the hotspot content first, and the response labels are
        // appended after it to the same list.
        responseLabelMaterialImage.getMaterials().add( matImage );
		renderHotspot.getContent().add( responseLabelMaterialImage );

 		List renderHotspotList = renderHotspot.getContent();

        // The copy holds the same answer objects, so the setID calls below also change the IDs
        // stored in cdm. Every answer must be an XYAnswer.
        Vector<XYAnswer> sortedAnswers = new Vector<XYAnswer>(cdm.getAnswers());
		
        Collections.sort( sortedAnswers,
				new Comparator<XYAnswer>()
				{
                    public int compare( XYAnswer o1, XYAnswer o2 )
					{
						XYAnswer a1 = o1;
						XYAnswer a2 = o2;
					
						// Orders by y, then x, then text, then ID. For example, answers at (30,10)
						// and (5,20) sort as (30,10) first because its y is smaller, and receive
						// s_idList[0] and s_idList[1].
						Integer d1 = new Double( a1.getCoordinate().getY()).compareTo(new Double(a2.getCoordinate().getY()));

						if ( 0 == d1 )
						{
							d1 = new Double( a1.getCoordinate().getX()).compareTo(new Double(a2.getCoordinate().getX()));
							if ( 0 == d1 )
							{
								d1 = a1.getText().compareTo(a2.getText());
								if ( 0 == d1)
                                    d1 = a1.getID().compareTo(a2.getID());
							}
						}
						
						return( d1 );
					}
				}
		);

		if (sortedAnswers != null)
		{
			int i = 0;
            for (XYAnswer answer: sortedAnswers)
			{
				IResponseLabel responseLabel = factory.createResponseLabel();

                // The IDs are reassigned by sorted position, which requires no more answers than
                // s_idList has entries.
                answer.setID( ComponentDataModel.s_idList[i] );
                responseLabel.setIdentity( answer.getID() );
				// The label's content is the coordinate text followed by a text material. For the
				// point (30,10) the coordinate text is "30,10,2,2".
				responseLabel.setResponseArea("Ellipse"); // circular region

				StringBuffer sb = new StringBuffer();
				sb.append(answer.getCoordinate().x);
				sb.append(',');
				sb.append(answer.getCoordinate().y);
				sb.append(",2,2");
                PCData pcData = new PCData(sb.toString());

				responseLabel.getContent().add( pcData );
				IMaterial responseLabelMaterialText = factory.createMaterial();
				responseLabel.getContent().add( responseLabelMaterialText );
				IMaterialText matLabelText = factory.createMaterialText();
				matLabelText.setTextData(answer.getText());
                responseLabelMaterialText.getMaterials().add( matLabelText );
				renderHotspotList.add(responseLabel);
				i++;
			}
		}

        responseLid.setQuestionRenderer( renderHotspot );
        presentation.getContent().add( responseLid );
	}
}
