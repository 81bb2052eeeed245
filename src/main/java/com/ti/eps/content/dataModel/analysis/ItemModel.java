package com.ti.eps.content.dataModel.analysis;

import com.ti.datamodel.aa.v1.IItem;
import com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.eps.content.dataModel.ConnectPointsAnswer.TargetPoint;
import com.ti.eps.content.dataModel.FIBAnswer;
import com.ti.eps.content.dataModel.FIBDropDownAnswer;
import com.ti.eps.content.dataModel.FIBNumberAnswer;
import com.ti.eps.content.dataModel.FIBTextAnswer;
import com.ti.eps.content.dataModel.OrderAnswer;
import com.ti.eps.content.dataModel.XYAnswer;
import com.ti.xml.Entities;

import java.awt.Image;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Logger;

public class ItemModel implements ContextProperties, Comparable {
  public static final String PROP_ITEM_NUM = "ITEM_NUM";
  public static final Object PROP_NAMES[] = { PROP_ITEM_NUM };
  public static final char LABELS[] = {
    'A', 'B', 'C',
    'D', 'E', 'F',
    'G', 'H', 'I',
    'J', 'K', 'L',
    'M', 'N', 'O',
    'P', 'Q', 'R',
    'S', 'T', 'U',
    'V', 'W', 'X',
    'Y', 'Z', '1',
    '2', '3', '4',
    '5', '6', '7',
    '8', '9', '0'
};
  private static final Logger LOG = Logger.getLogger(ItemModel.class.getName());
  public static final String OPEN_RESPONSE_ERF="Text_Response";

  private final AssessmentAnalysisModel assessmentAnalysisModel;
  private final ItemId itemId;
  private boolean isDirty = false;

  private ComponentDataModel componentDataModel;
  private Reference image;
  private Double maximumItemScore;
  private String correctResponse;
  private Boolean scored;
  private boolean singleChoiceResponseType = false;
  private boolean openResponseERF;

  public ItemModel(AssessmentAnalysisModel assessmentAnalysisModel, ItemId itemId) {
    this.assessmentAnalysisModel = assessmentAnalysisModel;
    this.itemId = itemId;
  }

  public ItemModel(AssessmentAnalysisModel assessmentAnalysisModel, ItemId itemId,  ComponentDataModel componentDataModel) {
    this(assessmentAnalysisModel, itemId);
    setComponentDataModel(componentDataModel);
  }

  /**
   * Brute force generation of text labels for the graphing problems.
   */
  private ComponentDataModel addMissingPointLabels(ComponentDataModel componentDataModel) {
    // The input model is returned unchanged when the answers are neither XY nor connect-points, or
    // when cloning fails.
    ComponentDataModel clone = componentDataModel;
    List answers = componentDataModel.getAnswers();
    if (answers != null && answers.size() > 0) {
      Object answer = answers.get(0);
      if (answer instanceof XYAnswer) {
        // The XY answers are taken from the original model's list and mutated in place. Labels are
        // computed before setCorrect(false), which clears the correct flags on those shared
        // objects.
        XYAnswer xyAnswers[] = (XYAnswer[])answers.toArray(new XYAnswer[answers.size()]);

        try {
          clone = (ComponentDataModel)componentDataModel.clone();
        } catch (CloneNotSupportedException e) {
          //Ignore
        }

        Vector pointsIn = new Vector();
        for (int i=0; i < xyAnswers.length; i++) {
          String text = getResponseLabel(xyAnswers, i);
          xyAnswers[i].setText(text);
          xyAnswers[i].setCorrect(false);
          pointsIn.add(xyAnswers[i]);
        }
        clone.setAnswers(pointsIn);
      }
      else if (answer instanceof ConnectPointsAnswer) {

        try {
          clone = (ComponentDataModel)componentDataModel.clone();
        } catch (CloneNotSupportedException e) {
          //Ignore
        }

        // This reads from the clone; if clone() failed, it is still the original model, whose
        // paths are then cleared.
        ConnectPointsAnswer cpa = (ConnectPointsAnswer)clone.getAnswers().get(0);
        cpa.setPaths(new Vector());

        Collection col = cpa.getAllPointsInOrder().values();
        TargetPoint avail[] = (TargetPoint[])col.toArray(new TargetPoint[col.size()]);
        // Labels are resolved per index against the same array, while earlier points already have
        // their text set. This keeps generated labels consistent.
        for (int i=0; i < avail.length; i++) {
          String text = getResponseLabel(avail, i);
          avail[i].setText(text);
        }
      }
    }
    return clone;
  }

  public int compareTo(ItemModel item) {
    ItemId compareId = item.getItemId();
    return itemId.compareTo(compareId);
  }

  /**
   * Throws ClassCastException for a non-ItemModel argument. Ordering and equality both go only by
   * ItemId.
   */
  public int compareTo(Object obj) { return compareTo((ItemModel)obj); }

  public boolean equals(ItemModel item) {
    boolean eq = false;
    if (item == null) eq = false;
    else {
      ItemId otherId = item.getItemId();
      eq = itemId.equals(otherId);
    }
    return eq;
  }

  /**
   * A non-ItemModel argument returns false. hashCode is overridden to match this equality.
   */
  public boolean equals(Object obj) {
    return (obj instanceof ItemModel) && equals((ItemModel)obj);
  }

  public int hashCode() {
    return itemId == null ? 0 : itemId.hashCode();
  }

  /**
   * Returns null when neither a score nor a correct response is set. The dirty flag is cleared
   * either way, since this is the export step.
   */
  IItem getAaItem(Factory aaFactory) {
    IItem aaItem = null;
    if (maximumItemScore != null || correctResponse != null) {
      aaItem = aaFactory.createItem();
      aaItem.setId(itemId.toString());
      if (scored != null) {
        // The excluded attribute is filled from the scored flag; initAaItem reads it back into
        // scored.
        aaItem.setExcluded(scored.toString());
      }
      if (maximumItemScore != null) {
        aaItem.setMaximumScore(maximumItemScore);
      }
      if (correctResponse != null) {
        aaItem.setCorrectResponse(correctResponse);
      }
    }
    isDirty = false;
    return aaItem;
  }

  /**
   * Generates the html for all the available answers to this item.
   * @return The fully formated HTML.
   */
  public String getAllAnswers() {
    String ans = null;
    if (componentDataModel != null) {
      ans = getAllAnswers(componentDataModel);
    }
    else {
      ans = "<div><i>No Item Data Available</i></div>";
    }
    return ans;
  }

  /**
   * Generates the html for all the available answers to this item.
   * @return The fully formated HTML.
   */
  public String getAllAnswers(ComponentDataModel componentDataModel) {
    // Answer indices are sorted by their display label, not by list order. If a label lookup
    // throws, the sort failure is swallowed and list order is kept.
    Vector vAnswers = componentDataModel.getAnswers();

    Vector vAnswersOrder = new Vector(vAnswers.size());
    for (int i = 0; i < vAnswers.size(); i++) {
      vAnswersOrder.add(i, new Integer(i));
    }

    Comparator labelComparator =
        new Comparator() {
      public int compare(Object o1, Object o2) {
        Integer i1 = (Integer)o1;
        Integer i2 = (Integer)o2;
        String t1 = getResponseLabel(i1.intValue());
        String t2 = getResponseLabel(i2.intValue());
        return t1.compareTo(t2);
      }
    };
    try {
      Collections.sort(vAnswersOrder, labelComparator);
    }
    catch (Exception ex) {

    }
    Iterator itAnswersOrder = vAnswersOrder.iterator();

    StringBuffer sb = new StringBuffer();
    String delim = "";
    //If there is more than one answer record, use the item number (x/x) to determine the answer that will be processed
    int currentAnswerNum = 1;
    int answerNum = this.getAnswerNum();

    while (itAnswersOrder.hasNext()) {
      int index = ((Integer)itAnswersOrder.next()).intValue();
      Object object = vAnswers.get(index);
      //Only process the matching answer record
      if (object instanceof ChoiceAnswer) {
        if (currentAnswerNum == answerNum) {
          String label = getResponseLabel(index);
          ChoiceAnswer answer = (ChoiceAnswer)object;
          if (isCorrect(label)) {
            sb.append("<div class=\"correct\">");
            sb.append(label);
            sb.append(". ");
            sb.append(Entities.simpleEncode(answer.getText()));
            sb.append("</div>");
          }
          else {
            sb.append("<div>");
            sb.append(label);
            sb.append(". ");
            sb.append(Entities.simpleEncode(answer.getText()));
            sb.append("</div>");
          }
        }
      }
      else if (object instanceof OrderAnswer) {
        if (currentAnswerNum == answerNum) {
          String label = getResponseLabel(index) + ".";
          sb.append("<div class=\"correct\">");
          sb.append(label);
          sb.append(" ");
          OrderAnswer answer = (OrderAnswer)object;
          sb.append(Entities.simpleEncode(answer.getText()));
          sb.append("</div>");
        }
      }
      else if (object instanceof Answer) {
        if (currentAnswerNum == answerNum) {
          Answer answer = (Answer)object;
          String ansText = answer.getText();

          sb.append("<div class=\"correct\"><b>");
          // The prefix is written only for non-blank text; the div is emitted even when the text
          // is empty.
          if (ansText != null && ansText.trim().length() > 0) sb.append("Suggested Answer: ");
          sb.append(Entities.simpleEncode(ansText));
          sb.append("</b></div>");
        }
      }
      else if (object instanceof FIBDropDownAnswer) {
        if (currentAnswerNum == answerNum) {
          Iterator itAnswers = ((FIBDropDownAnswer)object).getChoices().iterator();
          int labelOffset = -1;
          while (itAnswers.hasNext()) {
            labelOffset++;
            String label = getResponseLabel(((FIBDropDownAnswer)object), labelOffset) + ".";
            ChoiceAnswer answer = (ChoiceAnswer)itAnswers.next();
            if (answer.getCorrect()) {
              sb.append("<div class=\"correct\">");
              sb.append(label);
              sb.append(" ");
              sb.append(Entities.simpleEncode(answer.getText()));
              sb.append("</div>");
            }
            else {
              sb.append("<div>");
              sb.append(label);
              sb.append(" ");
              sb.append(Entities.simpleEncode(answer.getText()));
              sb.append("</div>");
            }
          }
        }
        currentAnswerNum++;
      }
      else if (object instanceof FIBNumberAnswer) {
        currentAnswerNum++;
      }
      else if (object instanceof FIBTextAnswer) {
        currentAnswerNum++;
      }
    }

    return sb.toString();
  }

  /**
   * Returns the value for the specified property name if supported, returns null otherwise.
   */
  public Object getAnalysisContextProperty(Object propName) {
    Object result = null;
    if (PROP_ITEM_NUM.equals(propName)) {
      result = getItemId();
    }
    return result;
  }

  /**
   * Returns an array of supported propery names.
   */
  public Object[] getAnalysisContextPropertyNames() {
    return PROP_NAMES;
  }

  /**
   * Formats the specific answer for the specific answer and response type.
   * This should be updated for every new Answer subclass that is defined.
   * @param answer The defintion of the answer to this item.
   * @param responseId The response ID of the student's answer
   * @return The text of the student's response to this item.
   */
  protected String getAnswer(Answer answer, String responseId) {
    return responseId;
  }

  /**
   * Formats the specific answer for the specific answer and response type.
   * GraphIt uses this because the label can be a separate value.
   * @param answers The defintion of the answers to this item.
   * @param responseId The response ID of the student's answer
   * @return The text of the student's response to this item.
   */
  protected String getAnswer(Answer answers[], String responseId) {
    StringBuffer sb = new StringBuffer();
    //Let's try to get the label
    XYAnswer xyAnswers[] = new XYAnswer[answers.length];
    for (int i=0; i < answers.length; i++) {
      if (answers[i] instanceof XYAnswer) {
        xyAnswers[i] = (XYAnswer)answers[i];
      }
      else {
        xyAnswers[i] = null;
      }
    }

    // A leading '≡' marks a case-sensitive or ordered response; it is stripped before splitting on
    // commas. A one-character "≡" is kept as is, so the tokenizer then sees that character.
    if (responseId != null && responseId.length() > 1 && responseId.charAt(0) == '≡') responseId = responseId.substring(1);
    Enumeration enumerator = new StringTokenizer(responseId, ",");
    while (enumerator.hasMoreElements()) {
      String resp = (String)enumerator.nextElement();
      resp = resp.toUpperCase();
      for (int i=0; i < answers.length; i++) {
        String responseLabel;
        if (answers[i] instanceof XYAnswer) {
          responseLabel = getResponseLabel(xyAnswers, i);
        }
        else {
          responseLabel = getResponseLabel(answers, i);
        }
        if (resp.equals(responseLabel)) {
          if (sb.length() > 0) sb.append(',');
          sb.append(answers[i].getText());
          break;
        }
      }
    }

    // When no token matches any label, the (possibly '≡'-stripped) responseId is returned
    // unchanged. A null responseId reaches StringTokenizer here and throws.
    return sb.length() > 0 ? sb.toString() : responseId;
  }

  /**
   * Formats the specific answer for the specific answer and response type.
   * This should be updated for every new Answer subclass that is defined.
   * @param answer The defintion of the answer to this item.
   * @param responseId The response ID of the student's answer
   * @return The text of the student's response to this item.
   */
  protected String getAnswer(ConnectPointsAnswer answer, String responseId) {
    return responseId;
  }

  /**
   * Formats the specific answer for the specific answer and response type.
   * This should be updated for every new Answer subclass that is defined.
   * @param answer The defintion of the answer to this item.
   * @param responseId The response ID of the student's answer
   * @return The text of the student's response to this item.
   */
  protected String getAnswer(FIBDropDownAnswer answer, String responseId) {
    List list = answer.getChoices();
    return getAnswer((ChoiceAnswer[])list.toArray(new ChoiceAnswer[list.size()]), responseId);
  }

  /**
   * Formats the specific answer for the specific answer and response type.
   * This should be updated for every new Answer subclass that is defined.
   * @param answer The defintion of the answer to this item.
   * @param responseId The response ID of the student's answer
   * @return The text of the student's response to this item.
   */
  protected String getAnswer(FIBNumberAnswer answer, String responseId) {
    return responseId;
  }

  /**
   * Formats the specific answer for the specific answer and response type.
   * This should be updated for every new Answer subclass that is defined.
   * @param fibTextAnswer The defintion of the answer to this item.
   * @param responseId The response ID of the student's answer
   * @return The text of the student's response to this item.
   */
  protected String getAnswer(FIBTextAnswer fibTextAnswer, String responseId) {
    return responseId;
  }

  /**
   * If the ComponentDataModel (XML) is available, formats the specific answer for the specific answer and response type.
   * @return The text of the student's response to this item.
   */
  public String getAnswer(String responseId) {
    String ans = responseId;
    if (componentDataModel != null) {
      List vAnswers = componentDataModel.getAnswers();
      Iterator itAnswers = vAnswers.iterator();
      //If there is more than one answer record, use the item number (x/x) to determine the answer that will be processed
      int currentAnswerNum = 1;
      int answerNum = this.getAnswerNum();
      // The loop stops once the selected record is passed. Choice and order records break at once,
      // because they describe the entire list.
      while (currentAnswerNum <= answerNum && itAnswers.hasNext()) {
        Object object = itAnswers.next();
        //Only process the matching answer record
        //NOTE: ALL Answer objects that are processed as multiple choice with multiple correct answers
        // should be updated to match the pattern established by the ChoiceAnswer.
        if (object instanceof ChoiceAnswer) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((ChoiceAnswer[])vAnswers.toArray(new ChoiceAnswer[vAnswers.size()]), responseId);
          }
          break;
        }
        else if (object instanceof OrderAnswer) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((OrderAnswer[])vAnswers.toArray(new OrderAnswer[vAnswers.size()]), responseId);
          }
          break;
        }
        else if (object instanceof FIBTextAnswer) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((FIBTextAnswer)object, responseId);
          }
        }
        else if (object instanceof FIBNumberAnswer) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((FIBNumberAnswer)object, responseId);
          }
        }
        else if (object instanceof FIBDropDownAnswer) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((FIBDropDownAnswer)object, responseId);
          }
        }
        else if (object instanceof ConnectPointsAnswer) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((ConnectPointsAnswer)object, responseId);
          }
        }
        else if (object.getClass() == Answer.class) {
          if (currentAnswerNum == answerNum) {
            ans = getAnswer((Answer)object, responseId);
          }
        }
        else {
          String msg = "Item " + itemId + " has an Unknown Answer Type '" + object.getClass().getName() + "'";
          LOG.severe(msg);
        }
        currentAnswerNum++;
      }
    }
    return ans;
  }

  /**
   * @return The "x" if the inNum is of the format xofx, otherwise, should always be "1"
   */
  public int getAnswerNum() {
    return itemId.getAnswerNum();
  }

  public Map getAnswerOptionsMap() {
    Map map;

    // Builds a TreeMap whose collator appends digit ordering to the en_US rules, so option labels
    // sort in a chosen letter and digit order.
    Collator collator = Collator.getInstance(new Locale("en", "US", ""));
    String rules = ((RuleBasedCollator)collator).getRules();
    String digitDefs = " <1 <2 <3 <4 <5 <6 <7 <8 <9";
    RuleBasedCollator digitFirstCollator = null;
    try {
      digitFirstCollator = new RuleBasedCollator(rules + digitDefs);
    }
    catch (ParseException e) {
      //Ignore
    }
    map = new TreeMap(digitFirstCollator);

    if (componentDataModel != null) {
      List vAnswers = componentDataModel.getAnswers();
      Iterator itAnswers = vAnswers.iterator();
      int i = 0;
      //If there is more than one answer record, use the item number (x/x) to determine the answer that will be processed
      int currentAnswerNum = 1;
      int answerNum = this.getAnswerNum();
      while (itAnswers.hasNext()) {
        Object object = itAnswers.next();

        //Only process the matching answer record
        if (object instanceof ChoiceAnswer) {
          if (currentAnswerNum == answerNum) {
            String label = getResponseLabel(i);
            ChoiceAnswer answer = (ChoiceAnswer)object;
            String answerText = answer.getText();
            // An empty choice text is replaced by its label, so every map entry has a visible
            // value; order and drop-down entries are not given this fallback.
            if (answerText == null || "".equals(answerText)) {
              answerText = label;
            }
            map.put(label, answerText);
          }
        }
        else if (object instanceof OrderAnswer) {
          if (currentAnswerNum == answerNum) {
            String label = getResponseLabel(i);
            OrderAnswer answer = (OrderAnswer)object;
            map.put(label, answer.getText());
          }
        }
        else if (object instanceof FIBDropDownAnswer) {
          if (currentAnswerNum == answerNum) {
            Iterator itAnswers2 = ((FIBDropDownAnswer)object).getChoices().iterator();
            int labelOffset = -1;
            while (itAnswers2.hasNext()) {
              labelOffset++;
              String label = getResponseLabel(((FIBDropDownAnswer)object), labelOffset);
              ChoiceAnswer answer = (ChoiceAnswer)itAnswers2.next();
              map.put(label, answer.getText());
            }
            // After a drop-down record, i is reset so that, with the increment below, labels
            // restart at 0 for the following record.
            i = -1;
          }
          currentAnswerNum++;
        }
        else if (object instanceof FIBNumberAnswer) {
          currentAnswerNum++;
        }
        else if (object instanceof FIBTextAnswer) {
          currentAnswerNum++;
        }
        i++;
      }
    }
    return map;
  }

  /**
   * @return the assessmentAnalysisModel
   */
  public AssessmentAnalysisModel getAssessmentAnalysisModel() {
    return assessmentAnalysisModel;
  }

  /**
   * Returns the first LABELS character not in usedPoints. When all 36 are used, it returns "0",
   * the last one, even though "0" is already taken.
   */
  private String getAvailableLabel(Set usedPoints) {
    String potential = null;
    for (int i=0; i < LABELS.length; i++) {
      potential = String.valueOf(LABELS[i]);
      if (!usedPoints.contains(potential)) {
        break;
      }
    }
    return potential;
  }

  public Double getAverageItemScore() {
    double sum = 0.0;
    Integer numberOfStudents = assessmentAnalysisModel.getNumberOfStudents();
    Collection collection = assessmentAnalysisModel.getStudentResultsModels();
    Iterator it = collection.iterator();
    while (it.hasNext()) {
      StudentResultsModel studentResultsModel = (StudentResultsModel)it.next();
      //Exculded student should not be included in statistics.
      if (Boolean.FALSE.equals(studentResultsModel.getExcluded())) {
        Double value = new Double(0.0);
        StudentItemResponseModel studentItemResponse = studentResultsModel.getStudentItemResponse(this.itemId);
        if (studentItemResponse != null) {
          value = studentItemResponse.getItemScore();
        }
        sum += value.doubleValue();
      }
    }

    double avg = 0.0;
    // The sum skips excluded students but the divisor is the model's total student count. Students
    // without a response count as 0.
    if (numberOfStudents.intValue() > 0) {
      avg = (sum / numberOfStudents.intValue());
    }
    return new Double(avg);
  }

  /**
   * @return the componentDataModel
   */
  public ComponentDataModel getComponentDataModel() {
    return componentDataModel;
  }

  public String getCopyrightInfo() {
    String copyright = null;
    if (componentDataModel == null) return copyright;
    String year = componentDataModel.getCopyrightYear();
    if (year.length() == 0) {
      year = null;
    }
    String owner = componentDataModel.getCopyrightOwner();
    if (owner.length() == 0) {
      owner = null;
    }
    if (year != null || owner != null) {
      StringBuffer sb = new StringBuffer();
      sb.append("Copyright (c)");
      if (year != null) sb.append(year);
      if (owner != null) {
        sb.append(" by ");
        sb.append(owner);
      }
      copyright = sb.toString();
    }
    return copyright;
  }

  public String getCorrectAnswer() {
    StringBuffer sb = new StringBuffer();
    if (correctResponse != null) {
      Enumeration enumerator = new StringTokenizer(correctResponse, "\u2afd");
      while (enumerator.hasMoreElements()) {
        String correctResponseId = (String)enumerator.nextElement();
        if (sb.length() > 0) sb.append('\u2afd');
        sb.append(getAnswer(correctResponseId));
      }
    }

    return sb.toString();
  }

  public String getCorrectResponse() {
    return correctResponse;
  }

  /**
   * @return The Image, otherwise null
   */
  public Image getImage() {
    Image image = null;
    ComponentDataModel componentDataModel = this.componentDataModel;
    // The image is cached through a SoftReference, so it can be reclaimed under memory pressure
    // and is then reloaded from componentDataModel.
    if (this.image == null || (image = (Image)this.image.get()) == null) {
      if (componentDataModel != null) {
        image = componentDataModel.getImage();
      }
      if (image != null) {
        this.image = new SoftReference(image);
      }
    }
    return image;
  }

  /**
   * @return the itemId
   */
  public ItemId getItemId() {
    return itemId;
  }

  public String getItemText() {
    StringBuffer sb = new StringBuffer();

    int answerNum = this.getAnswerNum();
    if (componentDataModel != null) {
      String questionText = componentDataModel.getQuestionText();
      sb.append(questionText);
      String itemType = componentDataModel.getItemType();
      if ("FillInBlankQuestion".equals(itemType)) {
        Vector vAnswers = componentDataModel.getAnswers();
        int i = 0;
        int currentAnswerNum = 1;
        // Every answer is cast to FIBAnswer; any other type in a FillInBlankQuestion throws
        // ClassCastException.
        for (Iterator it=vAnswers.iterator(); it.hasNext(); ) {
          FIBAnswer answer = (FIBAnswer)it.next();
          // Character positions refer to the original text, so each earlier insertion shifts later
          // ones by 5. Example: blanks at 3 and 10 are inserted at 3 and 15.
          int pos = i + answer.getCharPosition();
          if (currentAnswerNum == answerNum) {
            sb.insert(pos, "__?__");
            i += 5;
          }
          else {
            sb.insert(pos, "_____");
            i += 5;
          }
          currentAnswerNum++;
        }
      }
    }
    return sb.toString();
  }

  public String getItemTitle() {
    String title = null;
    if (componentDataModel != null) {
      title = componentDataModel.getTitle();
    }
    return title;
  }

  /**
   * @return The maximum item score for this item.  If this has not been set, then the default score is returned: 1.0 if a correct response is set, otherwise 0.0.
   */
  public Double getMaximumItemScore() {
    Double maxScore = maximumItemScore;
    if (maxScore == null) {
      //Now determine the default score based on the correct answer
      if (correctResponse == null || "".equals(correctResponse)) {
        maxScore = new Double(0.0);
      }
      else {
        maxScore = new Double(1.0);
      }
    }
    return maxScore;
  }

  public int getNumAnswers() {
    int numAnswers;
    if (componentDataModel != null) {
      numAnswers = AssessmentAnalysisModel.getNumAnswers(componentDataModel);
    }
    else {
      numAnswers = assessmentAnalysisModel.getNumAnswers(itemId);
    }
    return numAnswers;
  }

  public String getQuestionNum() {
    return assessmentAnalysisModel.getQuestionNum(this);
  }

  private String getResponseLabel(Answer answers[], int index) {
    String result = "";
    // Returns "" for an out-of-range index instead of throwing.
    if (answers.length > index) {
      result = answers[index].getID();
    }
    return result;
  }

  private String getResponseLabel(FIBDropDownAnswer answer, int index) {
    List list = answer.getChoices();
    return getResponseLabel((ChoiceAnswer[])list.toArray(new ChoiceAnswer[list.size()]), index);
  }

  public String getResponseLabel(int index) {
    // This default throws ArrayIndexOutOfBoundsException for index 36 or above, since LABELS has
    // 36 entries.
    String label = String.valueOf(ItemModel.LABELS[index]);

    if (componentDataModel != null) {
      List vAnswers = componentDataModel.getAnswers();
      Iterator itAnswers = vAnswers.iterator();

      //If there is more than one answer record, use the item number (x/x) to determine the answer that will be processed
      int currentAnswerNum = 1;
      int answerNum = this.getAnswerNum();

      // The loop ends on break, once the selected record is passed, or when the answers run out. Only the XY, choice and order branches
      // break; drop-down and connect-points records only fall through to the next record.
      while (currentAnswerNum <= answerNum && itAnswers.hasNext()) {
        Object object = itAnswers.next();
        //Only process the matching answer record
        //NOTE: ALL Answer objects that are processed as multiple choice with multiple correct answers
        // should be updated to match the pattern established by the ChoiceAnswer.
        if (object instanceof XYAnswer) {
          // XY labels are taken from the whole answer list regardless of answerNum.
          label = getResponseLabel((XYAnswer[])vAnswers.toArray(new XYAnswer[vAnswers.size()]), index);
        }
        else if (object instanceof ChoiceAnswer) {
          if (currentAnswerNum == answerNum) {
            label = getResponseLabel((ChoiceAnswer[])vAnswers.toArray(new ChoiceAnswer[vAnswers.size()]), index);
          }
          break;
        }
        else if (object instanceof OrderAnswer) {
          if (currentAnswerNum == answerNum) {
            label = getResponseLabel((OrderAnswer[])vAnswers.toArray(new OrderAnswer[vAnswers.size()]), index);
          }
          break;
        }
        else if (object instanceof FIBDropDownAnswer) {
          if (currentAnswerNum == answerNum) {
            label = getResponseLabel((FIBDropDownAnswer)object, index);
          }
        }
        else if (object instanceof ConnectPointsAnswer) {
          if (currentAnswerNum == answerNum) {
            Collection col = ((ConnectPointsAnswer)object).getAllPointsInOrder().values();
            label = getResponseLabel((TargetPoint[])col.toArray(new TargetPoint[col.size()]), index);
          }
        }
        currentAnswerNum++;
      }
    }
    return label;
  }

  /**
   * This only really handles the ConnectPoints type.
   */
  private String getResponseLabel(TargetPoint targets[], int index) {
    String result = targets[index].getText();
    if (result == null || "".equals(result)) {
      // Existing texts are collected first so generated labels never collide with explicit ones.
      Set usedPoints = new HashSet();
      //Find any existing points
      for (TargetPoint t : targets) {
        String point = t.getText();
        if (point != null && !"".equals(point)) {
          usedPoints.add(point);
        }
      }
      for (int i=0; i < targets.length; i++) {
        String point = targets[i].getText();
        if (point == null || "".equals(point)) {
          point = getAvailableLabel(usedPoints);
          usedPoints.add(point);
        }
        if (i == index) {
          result = point;
          break;
        }
      }
    }
    return result;
  }

  private String getResponseLabel(XYAnswer answers[], int index) {
    String result = null;
    // An out-of-range index leaves the result null and falls into generation. The generation loop
    // then never reaches i == index, so null is returned.
    if (answers.length > index) {
      result = answers[index].getText();
    }
    if (result == null || "".equals(result)) {
      Set usedPoints = new HashSet();
      //Find any existing points
      for (XYAnswer ans : answers) {
        String point = ans.getText();
        if (point != null && !"".equals(point)) {
          usedPoints.add(point);
        }
      }
      for (int i=0; i < answers.length; i++) {
        String point = answers[i].getText();
        if (point == null || "".equals(point)) {
          point = getAvailableLabel(usedPoints);
          usedPoints.add(point);
        }
        if (i == index) {
          result = point;
          break;
        }
      }
    }
    return result;
  }

  /**
   * @return the scored
   */
  public Boolean getScored() {
    Boolean retVal = scored;
    if (retVal == null) {
      retVal = Boolean.TRUE;
    }
    return retVal;
  }

  public Map getStudentResponses() {
    Map map = new HashMap();
    Collection collection = assessmentAnalysisModel.getStudentResultsModels();
    Iterator itStudentResultsModels = collection.iterator();
    while (itStudentResultsModels.hasNext()) {
      StudentResultsModel studentResultsModel = (StudentResultsModel)itStudentResultsModels.next();
      StudentItemResponseModel studentItemResponseModel = studentResultsModel.getStudentItemResponse(this.itemId);
      map.put(studentResultsModel.getResultsId(), studentItemResponseModel);
    }
    return map;
  }

  public boolean hasImage() {
    boolean hasImage = false;
    ComponentDataModel componentDataModel = this.componentDataModel;
    if (componentDataModel != null) {
      hasImage = componentDataModel.getImage() != null;
    }
    return hasImage;
  }

  /**
   * Only non-null attributes overwrite the fields, so values already set survive a partial item.
   */
  void initAaItem(IItem aaItem) {
    Double maxScore = aaItem.getMaximumScore();
    String correctResponse = aaItem.getCorrectResponse();
    String excluded = aaItem.getExcluded();
    if (maxScore != null) {
      maximumItemScore = maxScore;
    }
    if (correctResponse != null) {
      this.correctResponse = correctResponse;
    }
    if (excluded != null) {
      scored = Boolean.valueOf(excluded);
    }
  }

  public boolean isCorrect(String sortedValue) {
    return Evaluation.isCorrect(sortedValue, this.getCorrectResponse());
  }

  /**
   * @return the isDirty
   */
  public boolean isDirty() {
    return isDirty;
  }

  public boolean isExplanation() {
    boolean explanation = false;
    ComponentDataModel componentDataModel = this.componentDataModel;
    if (componentDataModel != null) {
      String itemType = componentDataModel.getItemType();
      if ("Explanation".equals(itemType)) {
        explanation = true;
      }
    }
    return explanation;
  }

  public boolean isOpenResponseERF() {
    return openResponseERF;
  }

  public boolean isShortAnswer() {
    boolean explanation = false;
    ComponentDataModel componentDataModel = this.componentDataModel;
    if (componentDataModel != null) {
      String itemType = componentDataModel.getItemType();
      if ("ShortAnswerQuestion".equals(itemType)) {
        explanation = true;
      }
    }
    return explanation;
  }

  public boolean isSingleChoiceResponseType() {
    return singleChoiceResponseType;
  }

  /**
   * @param componentDataModel the componentDataModel to set
   */
  private void setComponentDataModel(ComponentDataModel componentDataModel) {
    this.componentDataModel = componentDataModel;
    setCorrectResponse();
  }

  private void setCorrectResponse() {
    // Reset first, so an unmatched answerNum or an unknown answer type leaves correctResponse
    // null. getMaximumItemScore then defaults to 0.0.
    correctResponse = null;

    // Requires componentDataModel to be non-null; the three-argument constructor is the only
    // caller.
    List vAnswers = componentDataModel.getAnswers();
    Iterator itAnswers = vAnswers.iterator();
    //If there is more than one answer record, use the item number (x/x) to determine the answer that will be processed
    int currentAnswerNum = 1;
    int answerNum = this.getAnswerNum();
    // Walks the answer records until the one selected by getAnswerNum(), which counts from 1. XY,
    // choice and order records describe the whole list, so the loop breaks on the first of them;
    // for those, only answerNum 1 sets a response.
    while (currentAnswerNum <= answerNum && itAnswers.hasNext()) {
      Object object = itAnswers.next();
      // singleChoiceResponseType is set only from the selected record. It stays false when
      // answerNum exceeds the record count.
      if (currentAnswerNum == answerNum) {
        int responseType = componentDataModel.getResponseType();
        // FIBDropDownAnswer is tested before ChoiceAnswer, so a drop-down counts as single choice
        // whatever the response type.
        if (object instanceof FIBDropDownAnswer) {
          this.singleChoiceResponseType = true;
        }
        else if (object instanceof ChoiceAnswer) {
          //Only choice answers of response type 0 are single choice
          if (responseType == 0) {
            this.singleChoiceResponseType = true;
          }
          else {
            this.singleChoiceResponseType = false;
          }
        }
        else {
          this.singleChoiceResponseType = false;
        }
      }
      //Only process the matching answer record
      //NOTE: ALL Answer objects that are processed as multiple choice with multiple correct answers
      // should be updated to match the pattern established by the ChoiceAnswer.
      if (object instanceof XYAnswer) {
        XYAnswer xyAnswers[] = (XYAnswer[])vAnswers.toArray(new XYAnswer[vAnswers.size()]);
        if (currentAnswerNum == answerNum) {
          setCorrectResponse(xyAnswers);
        }
        break;
      }
      else if (object instanceof ChoiceAnswer) {
        ChoiceAnswer choiceAnswers[] = (ChoiceAnswer[])vAnswers.toArray(new ChoiceAnswer[vAnswers.size()]);
        if (currentAnswerNum == answerNum) {
          setCorrectResponse(choiceAnswers);
        }
        break;
      }
      else if (object instanceof OrderAnswer) {
        OrderAnswer orderAnswers[] = (OrderAnswer[])vAnswers.toArray(new OrderAnswer[vAnswers.size()]);
        if (currentAnswerNum == answerNum) {
          setCorrectResponse(orderAnswers);
        }
        break;
      }
      else if (object instanceof FIBTextAnswer) {
        if (currentAnswerNum == answerNum) {
          setCorrectResponse((FIBTextAnswer)object);
        }
      }
      else if (object instanceof FIBNumberAnswer) {
        if (currentAnswerNum == answerNum) {
          setCorrectResponse((FIBNumberAnswer)object);
        }
      }
      else if (object instanceof FIBDropDownAnswer) {
        if (currentAnswerNum == answerNum) {
          setCorrectResponse((FIBDropDownAnswer)object);
        }
      }
      else if (object instanceof ConnectPointsAnswer) {
        if (currentAnswerNum == answerNum) {
          setCorrectResponse((ConnectPointsAnswer)object);
        }
      }
      else if (object.getClass() == Answer.class) {
        if (currentAnswerNum == answerNum) {
          correctResponse = null;
        }
      }
      else {
        String msg = "Item " + itemId + " has an Unknown Answer Type '" + object.getClass().getName() + "'";
        LOG.severe(msg);
      }
      currentAnswerNum++;
    }
  }

  private void setCorrectResponse(ChoiceAnswer choiceAnswers[]) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < choiceAnswers.length; i++) {
      ChoiceAnswer choiceAnswer = choiceAnswers[i];
      if (choiceAnswer.getCorrect()) {
        if (sb.length() > 0) sb.append(',');
        sb.append(getResponseLabel(choiceAnswers, i));
      }
    }
    correctResponse = sb.toString();
  }

  private void setCorrectResponse(ConnectPointsAnswer answer) {
    correctResponse = "TODO: " + answer.toString();
  }

  /**
   * Loop through all of the correct choices in case the data supports multiple correct responses.
   * This should be updated for every new Answer subclass that is defined.
   * @param dropDownAnswers The defintion of the answer to this item.
   */
  private void setCorrectResponse(FIBDropDownAnswer dropDownAnswers) {
    List choices = dropDownAnswers.getChoices();
    setCorrectResponse((ChoiceAnswer[])choices.toArray(new ChoiceAnswer[choices.size()]));
  }

  /**
   * This should be updated for every new FIBNumberAnswer that is defined.
   * @param fibNumberAnswer The defintion of the answer to this item.
   */
  private void setCorrectResponse(FIBNumberAnswer fibNumberAnswer) {
    StringBuffer sb = new StringBuffer();
    if (fibNumberAnswer.getIsRange()) {
      // Interval notation: '[' or ']' marks an inclusive bound. Example: inclusive min 1 and
      // exclusive max 5 give "[1.0,5.0)" when the bounds are doubles.
      if (fibNumberAnswer.getMinInclusive()) sb.append('[');
      else sb.append('(');
      sb.append(fibNumberAnswer.getRangeMin());
      sb.append(',');
      sb.append(fibNumberAnswer.getRangeMax());
      if (fibNumberAnswer.getMaxInclusive()) sb.append(']');
      else sb.append(')');
    }
    else {
      sb.append(fibNumberAnswer.getNumber());
      double tol = fibNumberAnswer.getTolerance();
      // A tolerance of zero or below is left out, so an exact value renders as the bare number.
      if (tol > 0) {
        sb.append('±');
        sb.append(tol);
      }
    }
    correctResponse = sb.toString();
  }

  /**
   * Mark the text as case sensitive. 
   * @param fibTextAnswer The defintion of the answer to this item.
   */
  private void setCorrectResponse(FIBTextAnswer fibTextAnswer) {
    StringBuffer sb = new StringBuffer();
    Iterator itTextDefs = fibTextAnswer.getTextAnswers().iterator();
    while (itTextDefs.hasNext()) {
      if (sb.length() > 0) sb.append('\u2afd');
      String def = (String)itTextDefs.next();
      if (fibTextAnswer.getCaseSensitive()) {
        sb.append('≡');
        sb.append(def);
      }
      else {
        try {
          Evaluation.parseDouble(def);

          //Note, cannot just check the last character for an 'e' as this could negatively impact parsing of double numbers such as 1.07
          String uCase = def.toUpperCase();
          int position = uCase.indexOf('E');
          // The check is position > 0, not >= 0, so a string starting with 'E' never gets the
          // lowercase variant. Searching the whole string rather than only the last character
          // keeps numbers such as 1.07 intact.
          if (position > 0) {
            //There is more than one text match possiblity
            sb.append('≡');
            sb.append(def.substring(0, position)); //Just take the portion prior to the 'e'
            sb.append('e');
            sb.append(def.substring(position + 1)); //Just take the portion after the 'e'
            sb.append('\u2afd');
          }
          sb.append('≡');
          sb.append(uCase);
        }
        catch (NumberFormatException ex) {
          //Not a participating in the auto capitalization format for EXP numbers
          sb.append(def);
        }
      }
    }
    correctResponse = sb.toString();
  }

  /**
   * Loop through the array and place a comma separated list of the labels into the StringBuffer.
   * @param answers The defintion of the answer to this item.
   */
  private void setCorrectResponse(OrderAnswer answers[]) {
    // Builds the expected ordering as labels sorted by OrderAnswer rank.
    StringBuffer sb = new StringBuffer();
    TreeMap map = new TreeMap();
    for (int i = 0; i < answers.length; i++) {
      OrderAnswer answer = answers[i];
      // The map is keyed by rank, so two answers with the same rank keep only the later label and
      // the output is shorter than the answer count.
      map.put(new Integer(answer.getRank()), getResponseLabel(answers, i));
    }
    Iterator itValues = map.values().iterator();
    while (itValues.hasNext()) {
      if (sb.length() > 0) {
        sb.append(',');
      }
      else {
        // The '≡' prefix is written once, before the first label only. Example: ranks 2,1,3 on
        // labels A,B,C give "≡B,A,C". This matches the strip in getAnswer(Answer[], String).
        sb.append('≡');
      }
      String tmpLabel = (String)itValues.next();
      sb.append(tmpLabel);
    }
    correctResponse = sb.toString();
  }

  /**
   * Sets the correct response and marks this item as changed.
   */
  public void setCorrectResponse(String correctResponse) {
    // Unlike the private overloads, this public setter marks the item dirty and notifies
    // listeners.
    this.correctResponse = correctResponse;
    isDirty = true;
    assessmentAnalysisModel.fireAnalysisDataChanged();
  }

  /**
   * Loop through the array and place a comma separated list of the labels into the StringBuffer.
   * @param answers The defintion of the answer to this item.
   */
  private void setCorrectResponse(XYAnswer answers[]) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < answers.length; i++) {
      XYAnswer answer = answers[i];
      if (answer.getCorrect()) {
        if (sb.length() > 0) sb.append(',');
        sb.append(getResponseLabel(answers, i));
      }
    }
    correctResponse = sb.toString();
  }

  /**
   * @param maximumItemScore the maximumItemScore to set
   */
  public void setMaximumItemScore(Double maximumItemScore) {
    // Changing the maximum clears every student's cached score for this item so it is recomputed
    // against the new maximum.
    this.maximumItemScore = maximumItemScore;
    isDirty = true;
    //If the maximimItemScore has been changed for this item, reset the score for all students.
    Collection collection = assessmentAnalysisModel.getStudentResultsModels();
    Iterator itStudentResultsModels = collection.iterator();
    while (itStudentResultsModels.hasNext()) {
      StudentResultsModel studentResultsModel = (StudentResultsModel)itStudentResultsModels.next();
      StudentItemResponseModel studentItemResponseModel = studentResultsModel.getStudentItemResponse(this.itemId);
      if (studentItemResponseModel != null) {
        studentItemResponseModel.setItemScore(null);
      }
    }
    assessmentAnalysisModel.fireAnalysisDataChanged();
  }

  public void setOpenResponseERF(boolean openResponseERF)
  {
    this.openResponseERF = openResponseERF;
  }

  /**
   * @param scored the item excluded flag to set
   */
  public void setScored(Boolean scored) {
    Boolean currentExcluded = getScored();
    // A null argument, or one equal to the effective value (with null read as TRUE), is ignored,
    // so no change event fires.
    if (scored != null && !scored.equals(currentExcluded)) {
      this.scored = scored;
      isDirty = true;
      assessmentAnalysisModel.fireAnalysisDataChanged();
    }
  }

  public String toString() {
    return getItemId().toString();
  }
}
