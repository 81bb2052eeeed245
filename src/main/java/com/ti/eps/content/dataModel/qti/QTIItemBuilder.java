/*
 * Turns a ComponentDataModel question into a QTI item through the ASI v1 interfaces, with
 * buildItem as the entry point that fills the given IItem with title, identity, metadata,
 * presentation, response processing, feedback and item control. Each helper makes its own Factory
 * and either returns a new node or appends to a list owned by the node passed in. Answer IDs are
 * written into the model while the presentation is built and read back when the correct-answer
 * condition is built, so buildItem must build the presentation first. The response identity "1"
 * ties the response lid to the equality tests, and the feedback identities "Correct" and
 * "Incorrect" are the targets of the display-feedback links.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IConditionVariable;
import com.ti.datamodel.asi.v1.IDeclareVariable;
import com.ti.datamodel.asi.v1.IDisplayFeedback;
import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IItem;
import com.ti.datamodel.asi.v1.IItemControl;
import com.ti.datamodel.asi.v1.IItemFeedback;
import com.ti.datamodel.asi.v1.IItemMetaData;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialImage;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IOutcomes;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.datamodel.asi.v1.IRenderChoice;
import com.ti.datamodel.asi.v1.IResponseCondition;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.datamodel.asi.v1.ISetVariable;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.utilities.SVGWriter;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class QTIItemBuilder implements IQTIItemBuilder
{
  /**
   * Joins the iterated strings into a list of quoted, escaped values separated by ", ", e.g. a and
   * b"c become "a", "b\"c". An empty iterator gives an empty buffer, which addMetaDataField then
   * skips; every element is cast to String.
   */
  static StringBuffer getFieldAsString(Iterator iter)
  {
    StringBuffer s = new StringBuffer();
    while(iter.hasNext())
    {
      s.append("\""+makeLiterals((String) iter.next())+"\"");
      if(iter.hasNext())
        s.append(", ");
    }
    return s;
  }
  
  /**
   * Puts a backslash before each double quote and backslash and copies every other character as
   * is, so a"b\ becomes a\"b\\.
   */
  static String makeLiterals(String s)
  {
    char[] a = s.toCharArray();
    StringBuffer rv = new StringBuffer();
    for(int i=0;i<a.length;i++)
    {
      switch(a[i])
      {
        case '"':
          rv.append("\\\"");
          break;
        case '\\':
          rv.append("\\\\");
          break;
        default:
          rv.append(a[i]);
          break;
      }
    }
    return rv.toString();
  }

  /**
   * Adds one response lid with identity "1" holding a non-shuffled choice renderer with one label
   * per answer. Cardinality is Single for response type 0 or any "StandardResponseQuestion" item,
   * Multiple for type 1, and Ordered for any other type.
   */
  protected void addAnswersToPresentation(IPresentation qtiPresentation, ComponentDataModel presModel)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    List panelContent = qtiPresentation.getContent();
    IResponseLid resLid = factory.createResponseLid();
    resLid.setIdentity("1");
    if (presModel.getResponseType() == 0 || presModel.getItemType().equals("StandardResponseQuestion"))
    {
        resLid.setResponseCardinality("Single");
    }
    else if (presModel.getResponseType() == 1)
    {
        resLid.setResponseCardinality("Multiple");
    }
    else
    {
        resLid.setResponseCardinality("Ordered");
    }
    resLid.setResponseTiming(new Boolean (false));
    // The lid is added before its renderer is set; the list keeps the same object, so the later
    // settings still show in the content.
    panelContent.add(resLid);
    IRenderChoice renderChoice = factory.createRenderChoice();
    renderChoice.setShuffle(new Boolean (false));
    resLid.setQuestionRenderer(renderChoice);
    List renderContent = renderChoice.getContent();
    Vector<Answer> answers = presModel.getAnswers();
    if (answers != null)
    {
        int i = 0;
        for (Answer theAnswer : answers)
        {
          IResponseLabel resLabel = factory.createResponseLabel();
          // Writes the ID for position i back into the model's answer, so
          // ComponentDataModel.s_idList must have at least as many entries as there are answers;
          // BuildCorrectCondition later matches on these IDs.
          theAnswer.setID(ComponentDataModel.s_idList[i]);
          resLabel.setIdentity(theAnswer.getID());
          IMaterial anwswerMaterial = factory.createMaterial();
          resLabel.getContent().add(anwswerMaterial);
          IMaterialText answerText = factory.createMaterialText();
          answerText.setTextData(theAnswer.getText());
          anwswerMaterial.getMaterials().add(answerText);
          renderContent.add(resLabel);
          i++;
        }
    }
  }

  /**
   * Does nothing when either the image node or the model's image is null; otherwise stores SVG
   * built from the question labels, image file, size and filter as the image data.
   */
  protected void addImageInfo(IMaterialImage theImage, ComponentDataModel model)
  {
    if (theImage == null || model.getImage() == null)
    {
        return;
    }
    Vector questionLabels = model.getQuestionImageLabels();
    // need to make an observer to get the heght and width of the image.  this is the hack that gets around the image load flag test.
    Component theObserver = new Component() 
    {
      private static final long serialVersionUID = 0x1L;
    };
    
    // With java.awt.Image, width and height are -1 while they are not yet known, and that value is
    // passed on to SVGWriter unchanged.
    int imageWidth = model.getImage().getWidth(theObserver);
    int imageHeight = model.getImage().getHeight(theObserver);
    int imageFilter = model.getImageFilter();
    // The SVG from SVGWriter is stored as the image data, wrapped in a CDATA section.
    theImage.setImageData("<![CDATA["+SVGWriter.createSVG(questionLabels, model.getQuestionImageFile(), 
                                                               imageWidth, imageHeight, imageFilter)+"]]>");
  }

  /**
   * Adds an image material only when the question image file name is non-null and non-empty; the
   * image keeps both the SVG data and the file name as its URI.
   */
  protected void addImageToPresentation(IPresentation qtiPresentation, ComponentDataModel componentModel)
  {
    if (componentModel.getQuestionImageFile() == null || componentModel.getQuestionImageFile().equals(""))
    {
        return;
    }
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IMaterial material = factory.createMaterial();
    IMaterialImage materialImage = factory.createMaterialImage();
    
    addImageInfo(materialImage, componentModel);
    
    materialImage.setUri(componentModel.getQuestionImageFile());
    material.getMaterials().add(materialImage);
    qtiPresentation.getContent().add(material);
  }

  /**
   * Null or empty entries are skipped, so a blank model field leaves no metadata field at all.
   */
  protected void addMetaDataField(String fieldLabel, String fieldEntry, List<IQtiMetaDataField> metaDataFields)
  {
    if (fieldEntry == null || fieldEntry.equals(""))
    {
        return;
    }
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IQtiMetaDataField metaDataField = factory.createQtiMetaDataField();
    metaDataField.setLabel(fieldLabel);
    metaDataField.setEntry(fieldEntry);
    metaDataFields.add(metaDataField);
  }

  /**
   * Adds the question text as a text material, or nothing when the text is null or empty.
   */
  protected void addTextToPresentation(IPresentation qtiPresentation, ComponentDataModel presModel)
  {
      String QuestionText = presModel.getQuestionText();
      if ((QuestionText == null) || (QuestionText.equals("")))
          return;
      
      IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
      IMaterial material = factory.createMaterial();
      IMaterialText materialText = factory.createMaterialText();
      materialText.setTextData(presModel.getQuestionText());
      material.getMaterials().add(materialText);
      qtiPresentation.getContent().add(material);
  }
  
  /**
   * Builds a condition with one equal-to test against response "1" for each answer marked correct,
   * in answer order. Every answer is cast to ChoiceAnswer, and if none is correct the condition
   * has no tests.
   */
  protected IConditionVariable BuildCorrectCondition(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IConditionVariable conditionVariable = factory.createConditionVariable();
    List content = conditionVariable.getContent();
    Vector<Answer> answers = model.getAnswers();
    for (int i = 0; i < answers.size(); i++)
    {
        ChoiceAnswer theAnser = (ChoiceAnswer)answers.get(i);
        if (theAnser.getCorrect())
        {
          IVariableEqualTo conditionEqualVariable = factory.createVariableEqualTo();
          conditionEqualVariable.setResponseIdentity("1");
          conditionEqualVariable.setContent(theAnser.getID());
          content.add(conditionEqualVariable);
        }
    }
    return conditionVariable;
  }
  
  /**
   * Builds the candidate-view feedback with identity "Correct" that the Correct response condition
   * links to.
   */
  protected IItemFeedback BuildCorrectFeedback(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IItemFeedback itemFeedback = factory.createItemFeedback();
    itemFeedback.setIdentity("Correct");
    itemFeedback.setView("Candidate");
    IMaterial correctMaterial = factory.createMaterial();
    IMaterialText correctText = factory.createMaterialText();
    correctText.setTextData(model.getCorrectFeedback());
    correctMaterial.getMaterials().add(correctText);
    itemFeedback.getContent().add(correctMaterial);
    return itemFeedback;
  }

  /**
   * Builds the candidate-view hint with identity "Hint"; no display-feedback link in this class
   * points to it.
   */
  protected IItemFeedback BuildHint(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IItemFeedback itemFeedback = factory.createItemFeedback();
    itemFeedback.setIdentity("Hint");
    itemFeedback.setView("Candidate");
    IMaterial hintMaterial = factory.createMaterial();
    IMaterialText hintText = factory.createMaterialText();
    hintText.setTextData(model.getHint());
    hintMaterial.getMaterials().add(hintText);
    itemFeedback.getContent().add(hintMaterial);
    return itemFeedback;
  }

  /**
   * Builds the candidate-view feedback with identity "Incorrect" that the Incorrect response
   * condition links to.
   */
  protected IItemFeedback BuildIncorrectFeedback(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IItemFeedback itemFeedback = factory.createItemFeedback();
    itemFeedback.setIdentity("Incorrect");
    itemFeedback.setView("Candidate");
    IMaterial incorrectMaterial = factory.createMaterial();
    IMaterialText incorrectText = factory.createMaterialText();
    incorrectText.setTextData(model.getIncorrectFeedback());
    incorrectMaterial.getMaterials().add(incorrectText);
    itemFeedback.getContent().add(incorrectMaterial);
    return itemFeedback;
  }

  public void buildItem(ComponentDataModel model, IItem theQTIItem)
  {
    theQTIItem.setTitle(model.getTitle());
    theQTIItem.setIdentity(model.getGUID());
    theQTIItem.setItemMetaData(BuildQTIMetaData(model));
    // The presentation must come before response processing, because building it assigns the
    // answer IDs the correct condition compares against.
    theQTIItem.setPresentation(BuildQTIPresentation(model));
    // Response processing is added only for a non-null, non-empty answer list, the same test that
    // decides whether the presentation gets answers.
    if ((model.getAnswers() != null) && (model.getAnswers().size() != 0))
    {
      IResponseProcessing theQTIResPro = BuildQTIResponseProcessing(model);
      theQTIItem.getResprocessing().add(theQTIResPro);
    }
    // Feedback and hint nodes are added whenever their text is present, whatever the show flags
    // say; those flags reach the item only through the item control.
    if ((model.getCorrectFeedback() != null) && (!model.getCorrectFeedback().equals("")))
        theQTIItem.getItemFeedback().add(BuildCorrectFeedback(model));
    if ((model.getIncorrectFeedback() != null) && (!model.getIncorrectFeedback().equals("")))
        theQTIItem.getItemFeedback().add(BuildIncorrectFeedback(model));
    if ((model.getHint() != null) && (!model.getHint().equals("")))
      theQTIItem.getItemFeedback().add(BuildHint(model));
    theQTIItem.getItemControl().add(BuildItemControl(model));
  }
  
  /**
   * Copies the model's show-hint and show-feedback flags into the item control switches.
   */
  protected IItemControl BuildItemControl(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IItemControl ic = factory.createItemControl();
    ic.setHintSwitch(new Boolean(model.getShowHint()));
    ic.setFeedbackSwitch(new Boolean(model.getShowFeedback()));
    return ic;
  }
  
  /**
   * Builds one QTI metadata block whose fields come in this fixed order, each skipped when its
   * value is null or empty.
   */
  protected IItemMetaData BuildQTIMetaData(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IItemMetaData itemMetaData = factory.createItemMetaData();
    IQtiMetaData qtiMetaData = factory.createQtiMetaData();
    List<IQtiMetaDataField> metaDataFields = qtiMetaData.getMetaDataFields();
    addMetaDataField("qmd_questiontype", model.getItemType(), metaDataFields);
    addMetaDataField("author", model.getAuthor(), metaDataFields);
    addMetaDataField("copyrightOwner", model.getCopyrightOwner(), metaDataFields);
    addMetaDataField("copyrightYear", model.getCopyrightYear(), metaDataFields);
    addMetaDataField("date", model.getDate(), metaDataFields);
    addMetaDataField("gradeLevel", model.getGradeLevel(), metaDataFields);
    addMetaDataField("note", model.getNote(), metaDataFields);
    addMetaDataField("rubric", model.getRubric(), metaDataFields);
    addMetaDataField("source", model.getSource(), metaDataFields);
    // Topic and keywords are collections joined into one quoted list; an empty collection gives an
    // empty string and so no field.
    addMetaDataField("topic", getFieldAsString(model.getTopic().iterator()).toString(), metaDataFields);
    addMetaDataField("version", model.getVersion(), metaDataFields);
    // Boolean.toString always yields "true" or "false", so the complete field is always written.
    addMetaDataField("complete", Boolean.toString(model.getComplete()), metaDataFields);
    addMetaDataField("curriculumObjectives", model.getCurriculumObj(), metaDataFields);
    addMetaDataField("keywords", getFieldAsString(model.getKeywords().iterator()).toString(), metaDataFields);
    itemMetaData.getQtiMetaData().add(qtiMetaData);    
    return itemMetaData;
  }

  protected IPresentation BuildQTIPresentation(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    IPresentation qtiPres = factory.createPresentation();
    // Image position 1 puts the image before the question text; any other value puts the text
    // first.
    if (model.getImagePosition() == 1)
    {
        addImageToPresentation(qtiPres, model);
        addTextToPresentation(qtiPres, model);
    }
    else
    {
        addTextToPresentation(qtiPres, model);
        addImageToPresentation(qtiPres, model);
    }
    if ((model.getAnswers() != null) && (model.getAnswers().size() != 0))
        addAnswersToPresentation(qtiPres, model);
    return qtiPres;
  }
  
  /**
   * Declares one Integer outcome variable with default 0, then appends a Correct condition and an
   * Incorrect condition, in that order.
   */
  protected IResponseProcessing BuildQTIResponseProcessing(ComponentDataModel model)
  {
    IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
    
    IResponseProcessing resProcessing = factory.createResponseProcessing();
    IOutcomes outcomes = factory.createOutcomes();
    
    List variables = outcomes.getVariables();
    
    IDeclareVariable variable = factory.createDeclareVariable();
    variable.setVariableType("Integer");
    variable.setDefaultValue("0");
    variables.add(variable);
    
    resProcessing.setOutcomes(outcomes);
    
    List resProConditionList = resProcessing.getContent();
    
    IResponseCondition condition = factory.createResponseCondition();
    condition.setTitle("Correct");
    condition.setConditionVariable(BuildCorrectCondition(model));
    List setVariables = condition.getVariableAssignments();
    ISetVariable setVariable = factory.createSetVariable();
    setVariable.setAction("Set");
    // A correct response sets the outcome to 1 only when the model is scored; otherwise it sets 0,
    // the same as the default.
    if (model.getScore())
      setVariable.setContent("1");
    else
      setVariable.setContent("0");
    setVariables.add(setVariable);
    // The Correct condition links to feedback only when correct-feedback text exists and feedback
    // is shown, the same text test buildItem uses before adding the Correct feedback node.
    if ((model.getCorrectFeedback() != null) && (!model.getCorrectFeedback().equals("")) && (model.getShowFeedback()))
    {
      IDisplayFeedback displayFeed = factory.createDisplayFeedback();
      displayFeed.setLinkRefId("Correct");
      displayFeed.setFeedbackType("Response");
      condition.getDisplayFeedback().add(displayFeed);
    }
    resProConditionList.add(condition);
    
    // The Incorrect condition has the Other test as its only content and follows the Correct
    // condition in the list.
    condition = factory.createResponseCondition();
    condition.setTitle("Incorrect");
    
    IConditionVariable conditionOther = factory.createConditionVariable();
    conditionOther.getContent().add(factory.createOther());
  
    condition.setConditionVariable(conditionOther);
    // Both branches append the condition; the second one first attaches a link to the Incorrect
    // feedback, when its text exists and feedback is shown.
    if ((model.getIncorrectFeedback() == null) || (model.getIncorrectFeedback().equals("")) || (!model.getShowFeedback()))
        resProConditionList.add(condition);
      else
      {
        IDisplayFeedback displayFeed = factory.createDisplayFeedback();
        displayFeed.setLinkRefId("Incorrect");
        displayFeed.setFeedbackType("Response");
        condition.getDisplayFeedback().add(displayFeed);
        resProConditionList.add(condition);
      }
    return resProcessing;
  }
}
