/*
 * Holds one stack: its document-level settings (authoring details, device folder, memory location,
 * question order and similar flags) and an ordered list of cards. A card added through addChild
 * gets this stack set as its parent, and the stack's own parent is a DocumentDataModel set from
 * outside. clone copies the card list deeply, equals compares the base state, a chosen subset of
 * settings and the total item count, and deserialization re-links children to their containers.
 * Most setters only assign; three of them (device folder, learning tool, memory location) also
 * fire property-change events. Both marshall overloads throw instead of writing.
 */
package com.ti.eps.content.dataModel.adapters;

import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ContainerDataModel;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.StackDataModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class StackDataModelAdapter extends ContainerDataModelAdapter implements StackDataModel {
  /**
   * Serialization matches streams against this fixed value, so changing it makes stacks serialized
   * earlier fail to deserialize with InvalidClassException.
   */
  static final long serialVersionUID = -582248603027224769L;

  /**
   * Insertion order is the card order used by getChild and getIndexOfChild. Only addChild fills
   * it, so in practice it holds CardDataModel instances, which getChild and getTotalNumberItems
   * rely on when they cast.
   */
  private Vector<DataModel> m_children = new Vector<DataModel>();

  /**
   * Stays null until setParent or setDataModelParent is called; nothing in this class assigns it
   * otherwise.
   */
  private DocumentDataModel m_parent = null;

  private String m_version = "";

  private String m_date = "";

  private int m_autoDelete = 0;

  private boolean m_echoState = false;

  private String m_author = "";

  private String m_note = "";

  private int m_type = 0;

  private String m_copyrightOwner = "";

  private String m_copyrightYear = "";

  private String m_appVarName = "";

  private String m_GUID = "";

  private int m_revision;

  private Vector m_topics = new Vector();

  private String m_rubric = "";

  private String m_source = "";

  private String m_abstract = "";

  private String m_audience = "";

  private int m_teachingTime = 0;

  private String m_learningTool = "";

  private String m_course = "";

  private String m_prerequisites = "";

  private String m_gradeLevel = "";

  private String m_curriculumObj = "";

  private String m_defaultTopic = "";

  private String m_defaultKeywords = "";

  /**
   * Unlike the other fields these two are package-private, so classes in the same package can read
   * or write them without the accessors.
   */
  boolean m_titleUserSpecified = false;

  boolean m_questionOrderRandom = false;

  private String m_deviceFolder = "";

  private int m_memoryLocation;

  private boolean m_deleteAnswerFile;

  private boolean m_deleteAssignmentFile;

  /**
   * Walks the tree below the container depth-first. A component or card child gets the container
   * as its parent. A child that is itself a container is recursed into, but its own parent is not
   * set here. Because the container check comes first, a child that is both a container and a card
   * takes only the recursive branch.
   */
  private static void setParentToAllChildren(ContainerDataModel container) {
    Iterator iter = container.getChildIterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof ContainerDataModel) {
        setParentToAllChildren((ContainerDataModel) obj);
      } else if (obj instanceof ComponentDataModel) {
        ((ComponentDataModel) obj).setDataModelParent(container);
      } else if (obj instanceof CardDataModel) {
        ((CardDataModel) obj).setDataModelParent(container);
      }
    }
  }

  @Override
  public void addChild(CardDataModel child) {
    // Recreates the list if it is null, so adding always has a list to add to.
    if (m_children == null) {
      m_children = new Vector<DataModel>();
    }
    m_children.add(child);
    // Sets the back-reference so the card can reach this stack; removeChild does not undo it.
    child.setParent(this);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The fields copied by super.clone would otherwise leave the clone sharing this stack's card
    // list.
    StackDataModelAdapter clone = (StackDataModelAdapter) super.clone();
    // clone children
    clone.m_children = new Vector<DataModel>();
    for (int i = 0; i < m_children.size(); i++)
      clone.addChild((CardDataModel) m_children.get(i).clone());
    return clone;
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    if (!(obj instanceof StackDataModel)) return false;
    StackDataModel casted = (StackDataModel) obj;
    if (!equals(getAbstract(), casted.getAbstract())) return false;
    if (!equals(getAppVarName(), casted.getAppVarName())) return false;
    if (!equals(getAudience(), casted.getAudience())) return false;
    if (!equals(getAutoDelete(), casted.getAutoDelete())) return false;
    if (!equals(getCourse(), casted.getCourse())) return false;
    if (!equals(getDefaultKeywords(), casted.getDefaultKeywords())) return false;
    if (!equals(getDefaultTopic(), casted.getDefaultTopic())) return false;
    if (!equals(getDeleteAnswerFile(), casted.getDeleteAnswerFile())) return false;
    if (!equals(getDeleteAssignmentFile(), casted.getDeleteAssignmentFile())) return false;
    if (!equals(getDeviceFolder(), casted.getDeviceFolder())) return false;
    if (!equals(getEchoState(), casted.getEchoState())) return false;
    if (!equals(getLearningTool(), casted.getLearningTool())) return false;
    if (!equals(getMemoryLocation(), casted.getMemoryLocation())) return false;
    if (!equals(getPrerequisites(), casted.getPrerequisites())) return false;
    if (!equals(getRandomQuestionOrder(), casted.getRandomQuestionOrder())) return false;
    if (!equals(getRequiredDeviceLogin(), casted.getRequiredDeviceLogin())) return false;
    if (!equals(getRevision(), casted.getRevision())) return false;
    if (!equals(getTeachingTime(), casted.getTeachingTime())) return false;
    // The cards themselves are compared only through the total count of their children. For
    // example, two stacks that each hold five items in total pass this check even if the items
    // differ.
    if (!equals(getTotalNumberItems(), casted.getTotalNumberItems())) return false;
    if (!equals(getType(), casted.getType())) return false;
    return true;
  }

  @Override
  public String getAbstract() {
    return m_abstract;
  }

  public String getAppVarName() {
    return m_appVarName;
  }

  public String getAudience() {
    return m_audience;
  }

  public String getAuthor() {
    return m_author;
  }

  public int getAutoDelete() {
    return m_autoDelete;
  }

  @Override
  public CardDataModel getChild(int n) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getChildCount() - 1, and
    // ClassCastException if the entry is not a card.
    return (CardDataModel) m_children.get(n);
  }

  @Override
  public int getChildCount() {
    return m_children.size();
  }

  @Override
  public Iterator<? extends DataModel> getChildIterator() {
    return m_children.iterator();
  }

  public String getCopyrightOwner() {
    return m_copyrightOwner;
  }

  public String getCopyrightYear() {
    return m_copyrightYear;
  }

  public String getCourse() {
    return m_course;
  }

  public String getCurriculumObj() {
    return m_curriculumObj;
  }

  @Override
  public DataModel getDataModelParent() {
    return getParent();
  }

  public String getDate() {
    return m_date;
  }

  public String getDefaultKeywords() {
    return m_defaultKeywords;
  }

  public String getDefaultTopic() {
    return m_defaultTopic;
  }

  public boolean getDeleteAnswerFile() {
    return m_deleteAnswerFile;
  }

  public boolean getDeleteAssignmentFile() {
    return m_deleteAssignmentFile;
  }

  public String getDeviceFolder() {
    return m_deviceFolder;
  }

  public boolean getEchoState() {
    return m_echoState;
  }

  public String getGradeLevel() {
    return m_gradeLevel;
  }

  public String getGUID() {
    return m_GUID;
  }

  @Override
  public int getIndexOfChild(DataModel child) {
    // Vector.indexOf uses equals, so this returns the first child equal to the argument, or -1 if
    // there is none.
    return m_children.indexOf(child);
  }

  public String getLearningTool() {
    return m_learningTool;
  }

  public int getMemoryLocation() {
    return m_memoryLocation;
  }

  public String getNote() {
    return m_note;
  }

  @Override
  public DocumentDataModel getParent() {
    return m_parent;
  }

  public String getPrerequisites() {
    return m_prerequisites;
  }

  public boolean getRandomQuestionOrder() {
    return m_questionOrderRandom;
  }

  public boolean getRequiredDeviceLogin() {
    return m_requiredDeviceLogin;
  }

  public int getRevision() {
    return m_revision;
  }

  public String getRubric() {
    return m_rubric;
  }

  public String getSource() {
    return m_source;
  }

  public int getTeachingTime() {
    return m_teachingTime;
  }

  public boolean getTitleUserSpecified() {
    return m_titleUserSpecified;
  }

  public Vector getTopic() {
    return m_topics;
  }

  @Override
  public int getTotalNumberItems() {
    // Counts only the direct children of each card, not anything nested deeper. For example, cards
    // holding 3 and 2 children give 5, and a stack with no cards gives 0.
    int total = 0;
    for (Iterator iter = getChildIterator(); iter.hasNext();) {
      for (Iterator jter = ((CardDataModel) (iter.next())).getChildIterator(); jter.hasNext();) {
        jter.next();
        total++;
      }
    }
    return total;
  }

  public int getType() {
    return m_type;
  }

  public String getVersion() {
    return m_version;
  }

  @Override
  public void marshall(ArrayList<? extends DataModel> files, OutputStream out, boolean create) {
    // Always throws, whatever the arguments.
    throw new UnsupportedOperationException("Method marshall() not yet implemented.");
  }

  @Override
  public void marshall(OutputStream out, boolean create) {
    throw new UnsupportedOperationException("Method marshall() not yet implemented.");
  }

  /**
   * defaultReadObject restores the fields first, so the card list exists before the parent links
   * are rebuilt.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    try {
      // Any exception during re-linking is swallowed, so deserialization still succeeds even if
      // some parents stay unset.
      setParentToAllChildren(this);
    } catch (Exception e) {
    }
  }

  @Override
  public void removeAllChildren() {
    // Empties the list but leaves the removed cards' parent references pointing at this stack.
    if (m_children != null) m_children.removeAllElements();
  }

  @Override
  public void removeChild(CardDataModel child) {
    // Vector.remove removes the first element equal to the argument, and does nothing if none
    // matches.
    if (m_children != null) m_children.remove(child);
  }

  public void setAbstract(String abstract_) {
    m_abstract = abstract_;
  }

  public void setAppVarName(String appVarName) {
    m_appVarName = appVarName;
  }

  public void setAudience(String audience) {
    m_audience = audience;
  }

  public void setAuthor(String author) {
    m_author = author;
  }

  public void setAutoDelete(int autoDelete) {
    m_autoDelete = autoDelete;
  }

  public void setCopyrightOwner(String copyrightOwner) {
    m_copyrightOwner = copyrightOwner;
  }

  public void setCopyrightYear(String copyrightYear) {
    m_copyrightYear = copyrightYear;
  }

  public void setCourse(String course) {
    m_course = course;
  }

  public void setCurriculumObj(String curriculumObj) {
    m_curriculumObj = curriculumObj;
  }

  @Override
  public void setDataModelParent(DataModel m) {
    // Throws ClassCastException if m is not a DocumentDataModel; null passes through and clears
    // the parent.
    setParent((DocumentDataModel) m);
  }

  public void setDate(String date) {
    m_date = date;
  }

  public void setDefaultKeywords(String keywords) {
    m_defaultKeywords = keywords;
  }

  public void setDefaultTopic(String topic) {
    m_defaultTopic = topic;
  }

  public void setDeleteAnswerFile(boolean b) {
    m_deleteAnswerFile = b;
  }

  public void setDeleteAssignmentFile(boolean b) {
    m_deleteAssignmentFile = b;
  }

  public void setDeviceFolder(String deviceFolder) {
    // The old value is captured before assignment so listeners receive both the previous and the
    // new folder.
    String myString = m_deviceFolder;
    m_deviceFolder = deviceFolder;
    this.firePropertyChange("deviceFolder", myString, m_deviceFolder);
  }

  public void setEchoState(boolean echoState) {
    m_echoState = echoState;
  }

  public void setGradeLevel(String gradeLevel) {
    m_gradeLevel = gradeLevel;
  }

  public void setGUID(String GUID) {
    m_GUID = GUID;
  }

  public void setLearningTool(String learningTool) {
    String myString = m_learningTool;
    m_learningTool = learningTool;
    this.firePropertyChange("learningTool", myString, m_learningTool);
  }

  public void setMemoryLocation(int memoryLocation) {
    int oldValue = m_memoryLocation;
    m_memoryLocation = memoryLocation;
    // Both ints are boxed to Integer for the event.
    this.firePropertyChange("memoryLocation", oldValue, m_memoryLocation);
  }

  public void setNote(String note) {
    m_note = note;
  }

  @Override
  public void setParent(DocumentDataModel parent) {
    m_parent = parent;
  }

  public void setPrerequisites(String prerequisites) {
    m_prerequisites = prerequisites;
  }

  public void setRandomQuestionOrder(boolean b) {
    m_questionOrderRandom = b;
  }

  /**
   * Declared among the methods rather than with the other fields, yet it is part of the state
   * equals compares.
   */
  private boolean m_requiredDeviceLogin;

  public void setRequiredDeviceLogin(boolean b) {
    m_requiredDeviceLogin = b;
  }

  public void setRevision(int revision) {
    m_revision = revision;
  }

  public void setRubric(String rubric) {
    m_rubric = rubric;
  }

  public void setSource(String source) {
    m_source = source;
  }

  public void setTeachingTime(int teachingTime) {
    m_teachingTime = teachingTime;
  }

  public void setTitleUserSpecified(boolean b) {
    m_titleUserSpecified = b;
  }

  /**
   * Stores the caller's Vector itself, so later changes the caller makes to it show up through
   * getTopic.
   */
  public void setTopic(Vector topics) {
    m_topics = topics;
  }

  public void setType(int type) {
    m_type = type;
  }

  public void setVersion(String version) {
    m_version = version;
  }

}
