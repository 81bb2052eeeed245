/*
 * Writes a connect-points component into a QTI item, on top of the shared work in QTIItemBuilder.
 * Target points become hotspot response labels under one ordered response lid with identity "1".
 * Correct paths become a single or-condition whose alternatives are and-conditions of
 * variable-equal tests on that identity. The metadata gets a connectPointsPathInfo token per
 * alternative, so the parser can tell user paths from generated ones. That token list and the
 * or-condition are built in the same order over getPaths(), and the parser depends on the two
 * lining up.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IAnd;
import com.ti.datamodel.asi.v1.IConditionVariable;
import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IItemMetaData;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialImage;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IOr;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IRenderHotspot;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.xml.binder.bind.PCData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class translates a QTIComponentDataModel object to a QTI item element. It
 * extends the QTIItemBuilder class which handles the common builder tasks. This
 * class handles the translation work of connect points components. 
 */
public class QTIConnectPointsItemBuilder extends QTIItemBuilder {

    /*
     * The answers are carried by the hotspot labels, so nothing is added here.
     */
    @Override
 protected void addAnswersToPresentation(IPresentation present, ComponentDataModel builderModel) {
    }


	/**
	 * This method is overriding the inherited method to build the appropriate
	 * presentation field for this case.
	 */
	@Override
	@SuppressWarnings (value="deprecation")
    protected void addImageToPresentation(IPresentation present,
			ComponentDataModel builderModel) {
		IFactory factory = new Factory();
		IResponseLid response = factory.createResponseLid();
		response.setIdentity("1");
		// The identity "1" set above is the one every variable-equal test in BuildCorrectCondition
		// refers to.
		response.setResponseCardinality("Ordered");    
        response.setResponseTiming(new Boolean(false));
		IRenderHotspot renderHotspot = factory.createRenderHotspot();
		IMaterial material = factory.createMaterial();
		IMaterialImage imageLink = factory.createMaterialImage();
		// The image info is filled by the inherited addImageInfo before the URI is set.
		addImageInfo(imageLink, builderModel);
		imageLink.setUri(builderModel.getQuestionImageFile());
		material.getMaterials().add(imageLink);
		
		// The image material is the first hotspot entry, and the point labels follow it in the
		// same content list.
		renderHotspot.getContent().add(material);
		renderHotspot.setShowDraw(new Boolean(true));
		
		Vector builderAnswers = builderModel.getAnswers();
		List content = renderHotspot.getContent();
		// Only the first answer is used, and only if it is a ConnectPointsAnswer; otherwise the
		// hotspot holds just the image.
		if (builderAnswers != null && builderAnswers.size() > 0 &&
			builderAnswers.get(0) instanceof ConnectPointsAnswer) {
			Map answerAsMap = ((ConnectPointsAnswer) builderAnswers.get(0)).getAllPoints();
			// Labels are written in the map's iteration order, which depends on the map
			// implementation behind getAllPoints.
			for (Iterator i = answerAsMap.entrySet().iterator(); i.hasNext();){
				Map.Entry pointEntry = (Map.Entry)i.next();
				ConnectPointsAnswer.TargetPoint currentPoint = 
					(ConnectPointsAnswer.TargetPoint)pointEntry.getValue();
				
				IResponseLabel responseLabel = factory.createResponseLabel();
				responseLabel.setIdentity(currentPoint.getID());
				responseLabel.setResponseArea("Ellipse");
				
				// The area is written as "x,y,1,1". For example, a point at (40,25) gives
				// "40,25,1,1"; the parser reads only the first two numbers back.
				StringBuffer coord = new StringBuffer();
				coord.append(currentPoint.getX());
				coord.append(',');
				coord.append(currentPoint.getY());
				coord.append(",1,1");
				PCData value = new PCData(coord.toString());
				responseLabel.getContent().add(value);
								
				String label = currentPoint.getText();
				// A text material is added only for a non-empty label. The parser then reads a
				// missing label back as "".
				if (label != null && !label.equals("")) {
					IMaterial labelMaterial = factory.createMaterial();
					responseLabel.getContent().add(labelMaterial);
					IMaterialText textMaterial = factory.createMaterialText();
					textMaterial.setTextData(currentPoint.getText());
					labelMaterial.getMaterials().add(textMaterial);
				}
				
				content.add(responseLabel);
			}
		}
		
		response.setQuestionRenderer(renderHotspot);
		present.getContent().add(response);    
    }
	
	 /**
     * This builds the response condition variable (the paths that are 
     * correct). Each user path and each generated path becomes one
     * alternative of a single or-condition.
	  */
	@Override
	protected IConditionVariable BuildCorrectCondition (ComponentDataModel builderModel) {
		// Returns an empty condition variable when there is no ConnectPointsAnswer first in the
		// answers. A non-null but empty path vector still yields an empty or-condition.
		IFactory factory = new Factory();
		IConditionVariable condVar = factory.createConditionVariable();
		List content = condVar.getContent();  
		Vector builderAnswers = builderModel.getAnswers();
		if (builderAnswers != null && builderAnswers.size() > 0 &&
			builderAnswers.get(0) instanceof ConnectPointsAnswer) {
			IOr outLoop = factory.createOr();
			ConnectPointsAnswer currentAnswer = ((ConnectPointsAnswer) builderAnswers.get(0));
			Vector pathAnswers = currentAnswer.getPaths();
			if (pathAnswers != null) {
				for (Iterator i = pathAnswers.iterator(); i.hasNext();){
					ConnectPointsAnswer.Path currentPath = (ConnectPointsAnswer.Path)i.next();
					Vector topLevel = currentPath.getUserPath();
					// Each user path becomes one and-condition whose tests follow the path's point
					// IDs in order.
					IAnd inLoop = factory.createAnd();
					
					//inner loop will process the direct path
					for (Iterator j = topLevel.iterator(); j.hasNext();){
						String localID = (String)j.next();
						IVariableEqualTo varEqual = factory.createVariableEqualTo();
						varEqual.setResponseIdentity("1");
						varEqual.setContent(localID);
						inLoop.getContent().add(varEqual);
					}
					
					outLoop.getContent().add(inLoop);
					
					
					//This will process the generated paths.  This allows 
					//both paths associated with a root location to be correct independently.
					if (currentPath.hasGenPaths()){
						// Each generated path gets its own and-condition, placed right after its
						// parent's. Example: path P1 with user path [a,b] and generated path
						// [b,a], then P2 with [c,d] and none, gives or(and(a,b), and(b,a),
						// and(c,d)).
						Vector genTops = currentPath.getGenPaths();
						for (Iterator k = genTops.iterator(); k.hasNext();){
							Vector topGenLevel = (Vector)k.next();
							inLoop = factory.createAnd();
							for (Iterator l = topGenLevel.iterator(); l.hasNext();){
								String localID = (String)l.next();
								IVariableEqualTo varEqual = factory.createVariableEqualTo();
								varEqual.setResponseIdentity("1"); 
								varEqual.setContent(localID); 
								inLoop.getContent().add(varEqual);
							}
							outLoop.getContent().add(inLoop);
						}
						
					}
				}
				content.add(outLoop);
			}
		}
		
		return condVar;
	}

	@Override
	protected IItemMetaData BuildQTIMetaData (ComponentDataModel builderModel) {
		// The inherited metadata is built first; the path field is then appended to its first
		// metadata block.
		IItemMetaData metaData = super.BuildQTIMetaData (builderModel);
		Vector builderAnswers = builderModel.getAnswers();
		if (builderAnswers == null)
			return metaData;
			
		Iterator ansIt = builderAnswers.iterator();
		StringBuffer pathInfo = new StringBuffer("");
		while (ansIt.hasNext()) {
			Object objctToParse = ansIt.next();
			if (objctToParse instanceof ConnectPointsAnswer) {
				ConnectPointsAnswer currentAnswer = ((ConnectPointsAnswer)objctToParse);
				Vector pathAnswers = currentAnswer.getPaths();
				if (pathAnswers != null) {
					for (Iterator i = pathAnswers.iterator(); i.hasNext();) {
						ConnectPointsAnswer.Path current = (ConnectPointsAnswer.Path)i.next();
						//if current has generated paths, add "parent" and
						//one "child" per generated path
						//if no, add string "childless"
						if (current.hasGenPaths()) {
							// One token is written per and-condition that BuildCorrectCondition
							// emits. The example above gives "parent,child,childless".
							pathInfo.append("parent,");
							int genCount = current.getGenPaths().size();
							for (int j = 0; j < genCount; j++){
								pathInfo.append("child,");
							}
						} else {
							pathInfo.append("childless,");
						}						
					}
				}
			}
			// Drops the trailing comma left by the last token.
			if (pathInfo.length() > 0)
				pathInfo.deleteCharAt(pathInfo.length() - 1);
		}
		// The field is added only when at least one path exists. It relies on the inherited
		// metadata having at least one QtiMetaData block at index 0.
		if (pathInfo.length() > 0) {
			IFactory factory = new Factory();
			IQtiMetaData qtiMetaData = (IQtiMetaData) metaData.getQtiMetaData().get(0);
			List metaDataFields = qtiMetaData.getMetaDataFields();
			String pathString = new String(pathInfo);
			addMetaDataField("connectPointsPathInfo", pathString, metaDataFields);
		}
	        
		return metaData;
	}
}
