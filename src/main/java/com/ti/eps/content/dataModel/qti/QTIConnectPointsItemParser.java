/*
 * Reads a connect-points QTI item back into a component model, reusing the
 * multiple-choice-on-image parser for the shared parts. getAnswers collects target points from the
 * hotspot labels into one ConnectPointsAnswer, keyed by ID, then hands off to
 * parseResponseProcessing to rebuild the correct paths from the "Correct" condition. getMetaData
 * fills m_pathInfoArray from the connectPointsPathInfo field. It has to run before any
 * or-condition is parsed, because each token says whether the matching and-condition is a
 * childless path, a parent path, or a generated child of the last parent.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IAnd;
import com.ti.datamodel.asi.v1.IItemMetaData;
import com.ti.datamodel.asi.v1.IMarshallableObject;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IOr;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.datamodel.asi.v1.IRenderHotspot;
import com.ti.datamodel.asi.v1.IResponseCondition;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.xml.binder.bind.PCData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class translates a QTI element object to a QTIComponentDataModel object. It
 * extends the QTIMCOnImageItemParser class for the common parser tasks. This
 * class handles the translation work of connect points components. 
 */

public class QTIConnectPointsItemParser extends QTIMCOnImageItemParser {

    /**
     * Holds the tokens from connectPointsPathInfo, one per and-condition inside the or-condition,
     * in the same order. It stays null until getMetaData sees that label.
     */
    protected String[] m_pathInfoArray;
    
    /*
     * Reads the target points from the hotspot labels and the correct paths
     * from the response processing.
     */
    @Override
 protected void getAnswers(IPresentation qtiPresent, IResponseProcessing qtiProcess, ComponentDataModel model) {
        // The answers vector always holds exactly this one answer, even if no hotspot is found.
        Vector answers = new Vector();
        ConnectPointsAnswer newAnswer = new ConnectPointsAnswer();
        Iterator present = qtiPresent.getContent().iterator();
        HashMap returnAnswers = new HashMap();
        //returnAnswers - the target points by id
        //newAnswer - the output data structure
        answers.add (newAnswer);
        while (present.hasNext()) {
            Object thisData = present.next();
            if (thisData instanceof IResponseLid) {
            	// The response type is set to 2 whenever a response lid is present, whether or not
            	// it holds a hotspot.
            	model.setResponseType(2);
                IResponseLid outerIn = (IResponseLid)thisData;
                Object hotSpotContainer = outerIn.getQuestionRenderer();
                if (hotSpotContainer instanceof IRenderHotspot) {
                    IRenderHotspot hotspot = (IRenderHotspot)hotSpotContainer;
                    Iterator iLabel = hotspot.getContent().iterator();
                    while (iLabel.hasNext()){
                        Object currentLabel = iLabel.next();
                        if (currentLabel instanceof IResponseLabel){
                            // A label with no text or no coordinates keeps "" and (0,0).
                            String localLabel = "";
                            int x = 0;
                            int y = 0; 
                            IResponseLabel oneLabel = (IResponseLabel)currentLabel;
                            Iterator innerSpot = oneLabel.getContent().iterator();
                            String localID = oneLabel.getIdentity();
                            while (innerSpot.hasNext()) {
                                Object whatToProcess = innerSpot.next();
                                if (whatToProcess instanceof IMaterial) {
                                    IMaterial material = (IMaterial)whatToProcess;
                                    Iterator textIn = material.getMaterials().iterator();
                                    // the next loop goes to the IMaterialText elements and appends their values to localLabel
                                    while (textIn.hasNext()) {
                                        Object possText = textIn.next();
                                        if (possText instanceof IMaterialText) {
                                            IMaterialText text = (IMaterialText)possText;
                                            // All text elements of the label are joined without a
                                            // separator. The builder writes at most one.
                                            localLabel =
                                                localLabel.concat(text.getTextData());
                                            
                                        }
                                    }
                                } else if (whatToProcess instanceof PCData){
                                	PCData point = (PCData)whatToProcess;                       	
                                	// "40,25,1,1" gives x = 40 and y = 25. Fewer than two parts
                                	// leaves (0,0), and a non-integer part makes Integer.parseInt
                                	// throw NumberFormatException.
                                	String strPoint = point.getChars().trim();
                                	String[] xyValues = strPoint.split(",");
                                	if (xyValues.length >= 2) {
                                		x = Integer.parseInt(xyValues[0]);
                                		y = Integer.parseInt(xyValues[1]);
                                	}                                                            	
                                }
                            }
                                ConnectPointsAnswer.TargetPoint targetPoint = newAnswer.new TargetPoint();
                                targetPoint.setID(localID);
                                targetPoint.setText(localLabel);
                                targetPoint.setX(x);
                                targetPoint.setY(y);
                                
                                String key = targetPoint.getID();
                                // Labels sharing an ID collapse to one point; the later label
                                // replaces the earlier one.
                                returnAnswers.put(key, targetPoint); 
                        }
                    }
                    
                }
            }
        }

        // Points are stored before the paths are parsed, so parseResponseProcessing works on this
        // same answer object.
        newAnswer.setAllPoints(returnAnswers);

        // answers is the Vector stored in the model
        if (qtiProcess != null) {
            // With no response processing, the answer keeps no paths at all.
            parseResponseProcessing(qtiProcess, answers);
        }
        model.setAnswers(answers);
    }

    /**
     * This method is overriding the inherited method to retrieve metadata field 
     * specific to this class.  It reads the path info after calling the super class.
     */
    @Override
 protected void getMetaData(IItemMetaData metaData, ComponentDataModel model)
    throws QTIParsingException {
        // The common fields are read first. A missing metadata block then becomes an error here,
        // even though the superclass has already run.
        super.getMetaData (metaData, model);
        List metaList = metaData.getQtiMetaData();
        if ((metaList == null) || (0 >= metaList.size()))
            throw new QTIParsingException ("No metadata present");
        IQtiMetaData myMetaData = (IQtiMetaData)metaList.get(0);
        List fields = myMetaData.getMetaDataFields();
        
        Iterator i = fields.iterator();
        IQtiMetaDataField field = null;
        String label = null;
        try {
            while (i.hasNext()) {
                field = (IQtiMetaDataField)i.next();
                label = field.getLabel();
                // A null label makes equals throw, which the catch below rethrows as a
                // QTIParsingException. If the label appears twice, the last entry wins.
                if (label.equals("connectPointsPathInfo")) {
                    m_pathInfoArray = field.getEntry().split(",");
                }
            }
        } catch (Exception e) {
            throw new QTIParsingException ("Internal Error - " + e.getMessage(),e);
        }
    }
    
    /**
     * Keeps the point IDs in the and-condition's order. Every entry must be a variable-equal test,
     * or the cast throws ClassCastException.
     */
    protected Vector<String> makeSimplePath(IAnd componentFor) {
		Vector<String> path = new Vector<String>();
		Iterator andIt = componentFor.getContent().iterator();
		while (andIt.hasNext()){
			IVariableEqualTo var = (IVariableEqualTo)andIt.next();
			path.add(var.getContent());
		}
		return path;	
	}

   
    // Rebuilds the correct paths; m_pathInfoArray tells for each alternative of an
    // or-condition whether it is a childless path, a parent path or a generated
    // child of the last parent.
    @Override
    protected void parseResponseProcessing(IResponseProcessing qtiProcess, Vector answers) {
        if (qtiProcess == null){
        	return;
        }
        int currentPathInfoIndex = 0;
        // The first answer is the ConnectPointsAnswer that getAnswers always places at index 0.
        ConnectPointsAnswer answer = (ConnectPointsAnswer) answers.get(0);
        answer.getAllPoints();
        
        Iterator outerIt = qtiProcess.getContent().iterator();
        while (outerIt.hasNext()) {
            // Every content entry is cast to a response condition. Only those titled "Correct" are
            // turned into paths.
            IResponseCondition respCond = (IResponseCondition)outerIt.next();
            if (respCond.getTitle().equals("Correct")) {
            	Iterator pathIt = respCond.getConditionVariable().getContent().iterator();
            	// The path vector is replaced for each "Correct" condition, so if there are
            	// several, the last one wins.
            	answer.setPaths(new Vector());
                while (pathIt.hasNext()){
                	Object componentFor = pathIt.next();
                	// An and-condition directly under the condition becomes one plain path and
                	// uses no path-info token.
                	if (componentFor instanceof IAnd)  {        		
                		Vector path = makeSimplePath((IAnd)componentFor);
                		ConnectPointsAnswer.Path activePath = answer.new Path();
                		activePath.setUserPath(path);
                		answer.getPaths().add(activePath);                		
                	} else if (componentFor instanceof IOr) {
                		ConnectPointsAnswer.Path activePath = null;                	
                		Iterator orIt = ((IOr)componentFor).getContent().iterator();
                		while (orIt.hasNext()) {
                			Object andObj = orIt.next();
                			// generated paths end up in the genPaths of the last parent path
                			if (andObj instanceof IAnd) {
                				Vector path = makeSimplePath((IAnd)andObj);
                				// Only and-conditions advance the index, and it is not reset
                				// between or-conditions. With the tokens "parent,child,childless",
                				// the first and-condition becomes a path with an empty generated
                				// list, the second is added to that list, and the third becomes a
                				// standalone path.
                				if (m_pathInfoArray[currentPathInfoIndex].equals("childless")) {
                					//create a path and store to answers
                					activePath = answer.new Path();
                            		activePath.setUserPath(path);
                            		answer.getPaths().add(activePath);
                				} else if (m_pathInfoArray[currentPathInfoIndex].equals("parent")){
                					//create a path and store to answers
                					activePath = answer.new Path();
                            		activePath.setUserPath(path); //aka master path
                            		//Create and initialize Vector in that vector - this allows adds.
                            		activePath.setGenPaths(new Vector<Vector>());
                            		answer.getPaths().add(activePath);                            		
                				} else {
                					//add to activePath
                					activePath.getGenPaths().add(path);                					
                				}
                				currentPathInfoIndex++;
                			}
                		}     		
                	}       	
                }
            }
        }
	}
}
