/*
 * Converts between a stack data model and a QTI assessment document. unmarshall parses a stream
 * into a QuesTestInterop tree and copies the first assessment's title, identity and metadata into
 * a new QTIStackDataModel. It then turns each section into a QTICardDataModel and each item into a
 * component that DataModelFactory builds from the item's QTI type. The marshal methods work the
 * other way: they give the stack, its cards and their components GUIDs where needed, copy each
 * into a new assessment, section or item, then validate and write the tree. Stack metadata travels
 * as label and entry strings, written by updateQTIModel and read back under the same labels by
 * updateDataModel.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IAssessment;
import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IItem;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.datamodel.asi.v1.IQuesTestInterop;
import com.ti.datamodel.asi.v1.ISection;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.QuesTestInterop;
import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.StackDataModel;
import com.ti.eps.content.dataModel.adapters.StackDataModelAdapter;
import com.ti.eps.content.dataModel.analysis.ItemModel;
import com.ti.eps.content.dataModel.utilities.GUIDGenerator;
import com.ti.eps.content.dataModel.utilities.SpecialXMLWriter;
import com.ti.xml.binder.bind.LocalValidationException;
import com.ti.xml.binder.bind.MarshallableRootElement;
import com.ti.xml.binder.bind.StructureValidationException;
import com.ti.xml.binder.bind.UnmarshalException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * QTIStackDataModel adapts the DataModel to store and reintepret a QTI XML object.
 * 
 */
public class QTIStackDataModel extends StackDataModelAdapter {

    private static final Logger LOG = Logger.getLogger(ItemModel.class.getName());
    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 4711943245152224126L;

    /* QTI metadata labels */
    private static final String DEVICE_FOLDER = "deviceFolder";
    private static final String APP_VAR_NAME = "appVarName";
    private static final String ABSTRACT = "abstract";

    /**
     * DONT_DELETE and EXAMINATION are entry values, not labels: updateDataModel compares entries
     * against them exactly, and updateQTIModel writes them alongside the literals "Delete" and
     * "Self-assessment".
     */
    private static final String DONT_DELETE = "DontDelete";
    private static final String AUTO_DELETE = "autoDelete";
    private static final String EXAMINATION = "Examination";

    /**
     * Each label below is matched case-sensitively in updateDataModel and written under the same
     * name by updateQTIModel, so renaming one breaks round-tripping with documents that use the
     * old label.
     */
    private static final String QMD_ASSESSMENTTYPE = "qmd_assessmenttype";
    private static final String VERSION = "version";
    private static final String TOPIC = "topic";
    private static final String TITLING_SCHEME = "titlingScheme";
    private static final String TEACHING_TIME = "teachingTime";
    private static final String SOURCE = "source";
    private static final String RUBRIC = "rubric";
    private static final String REVISION = "revision";
    private static final String PREREQUISITES = "prerequisites";
    private static final String NOTE = "note";
    private static final String LEARNING_TOOL = "learningTool";
    private static final String GRADE_LEVEL = "gradeLevel";
    private static final String ECHO_STATE = "echoState";
    private static final String DATE = "date";
    private static final String CURRICULUM_OBJECTIVE = "curriculumObjective";
    private static final String COURSE = "course";
    private static final String COPYRIGHT_YEAR = "copyrightYear";
    private static final String COPYRIGHT_OWNER = "copyrightOwner";
    private static final String AUTHOR = "author";
    private static final String AUDIENCE = "audience";
    private static final String DELETE_ASSIGNMENT_FILE = "deleteAssignmentFile";
    private static final String DELETE_ANSWER_FILE = "deleteAnswerFile";
    private static final String REQUIRED_DEVICE_LOGIN = "requiredDeviceLogin";
    private static final String MEMORY_LOCATION = "memoryLocation";
    private static final String RANDOM_QUESTION_ORDER = "randomQuestionOrder";
    private static final String DEFAULT_TOPIC = "defaultTopic";
    private static final String DEFAULT_KEYWORDS = "defaultKeywords";

    /**
     * Default Constructor
     */
    public QTIStackDataModel() {
        super();
    }

    /**
     * Unmarshall reads in a QTI XML file and converts it into a DataModel Object.
     * 
     * @param XMLfile - QTI file x
     * 
     * @return the unmarshalled datamodel of the stack
     * 
     * @throws QTIParsingException if the QTI file cannot be parsed successfully
     * 
     * @see com.ti.eps.content.dataModel.DataModelFactory
     */
    public static StackDataModel unmarshall (InputStream XMLfile) throws QTIParsingException {
        QuesTestInterop qti = null;

        // A failed unmarshal is rethrown as the checked QTIParsingException, with the original
        // exception as its cause.
        try {
            qti = QuesTestInterop.unmarshal(XMLfile);
        } catch (UnmarshalException e) {
            throw new QTIParsingException(e.getMessage(), e);
        }

        // Only the first element of the root content is read, and it must be an IAssessment; an
        // empty root throws IndexOutOfBoundsException, and any further assessments are ignored.
        IAssessment qtiAssessment = (IAssessment) qti.getContent().get(0);

        QTIStackDataModel stackModel = new QTIStackDataModel();

        // Stack-level fields are filled first; cards and components are then appended in document
        // order, so child order in the model follows section and item order in the file.
        stackModel.updateDataModel(qtiAssessment);

        Iterator itCard = qtiAssessment.getContent().iterator();
        while (itCard.hasNext()) {
            ISection qtiCard = (ISection) itCard.next();
            QTICardDataModel cardModel = new QTICardDataModel();
            cardModel.updateDataModel(qtiCard);

            stackModel.addChild(cardModel);

            // Every element of a section's content is cast to IItem, so a section holding anything
            // else fails with ClassCastException.
            Iterator itItem = qtiCard.getContent().iterator();
            while (itItem.hasNext()) {
                IItem qtiItem = (IItem) itItem.next();
                // The factory builds the component class for the item's QTI type; only a
                // QTIComponentDataModel subclass can copy itself from an IItem, hence the
                // instanceof check that follows.
                ComponentDataModel componentModel =
                        DataModelFactory.createComponentData(QTIComponentDataModel
                                .getTypeFromQTI(qtiItem));
                if (componentModel instanceof QTIComponentDataModel) {
                    ((QTIComponentDataModel) componentModel).updateDataModel(qtiItem);
                } else {
                    // Any other model class aborts the whole read instead of adding an unfilled
                    // component.
                    throw new QTIParsingException("Internal Error - item's data model not derived from QTIComponentDataModel");
                }

                cardModel.addChild(componentModel);

            }

        }

        return stackModel;
    }

    /**
     * addMetaDataField adds an IQtiMetaDataField
     * 
     * @param label the label for the new metadata field
     * @param entry the string entry for this field
     * @param metaData the list of metadata that will hold the new field
     */
    protected void addMetaDataField (String label, String entry, List<IQtiMetaDataField> metaData) {
        // Null or empty entries are dropped, so a blank string property writes no field and, on
        // reading back, leaves that model property unset. Boolean and int values always produce
        // text such as "false" or "0", so they are always written.
        if (entry != null && !entry.equals("")) {
            IFactory factory = new Factory();
            IQtiMetaDataField field = factory.createQtiMetaDataField();
            field.setLabel(label);
            field.setEntry(entry);
            metaData.add(field);
        }
    }

    /**
     * Overrides Object.clone
     * 
     * @see java.lang.Object#clone()
     * @return a new QTIStackDataModel cloned from this one
     */
    @Override
    public Object clone ()
            throws CloneNotSupportedException {
        // This only narrows the static type; the copying itself is done by the superclass clone.
        return (QTIStackDataModel) super.clone();
    }

    /**
     * Marshall a list of QTICard or Component DataModels out to a stream
     * 
     * @param list the list to write out
     * @param XMLfile the stream to write to (must be open)
     * @param makeNewGuids if true new QTI GUIDs will be written
     */
    @Override
    public void marshall(ArrayList<? extends DataModel> list, OutputStream XMLfile, boolean makeNewGuids) {
        // The first element alone decides how the whole list is treated; an empty list, or one
        // whose first element is neither kind, writes nothing to the stream.
        if (list.size() > 0) {
            Object o = list.get(0);

            if (o instanceof CardDataModel) {
                // A card list is written like a stack: each card becomes a section holding that
                // card's own children.
                marshalOut(list.iterator(), XMLfile, makeNewGuids);
            } else if (o instanceof ComponentDataModel) {
                // Bare components need an enclosing section, so a throwaway QTICardDataModel
                // marked complete is used; for example, a list of three components becomes one
                // section with three items.
                CardDataModel dummyCard = new QTICardDataModel();
                dummyCard.setComplete(true);
                ArrayList dummyList = new ArrayList(1);
                dummyList.add(dummyCard);
                marshalOut(dummyList.iterator(), list.iterator(), XMLfile, makeNewGuids);
            }
        }
    }

    /**
     * Marshall this QTIStackDataModel out to a stream
     * 
     * @param XMLfile the stream to write to (must be open)
     * @param makeNewGuids if true new QTI GUIDs will be written
     */
    @Override
    public void marshall (OutputStream XMLfile, boolean makeNewGuids) {
        // Writes this stack's own cards; each card is cast to QTICardDataModel and each child to
        // QTIComponentDataModel, so other model classes fail with ClassCastException.
        marshalOut(getChildIterator(), XMLfile, makeNewGuids);
    }

    /**
     * Internal marshal util method. Marshalls out the given list of QTICardDataModels and corresponding ComponentDataModels
     * 
     * @param cardItr an iterator of the CardDataModels to write out
     * @param compItr an iterator of the ComponentDataModels to write out (corresponding to the cards)
     * @param stream the stream to write to
     * @param makeNewGuids if true new QTI GUIDs will be written
     */
    private void marshalOut(Iterator<CardDataModel> cardItr, Iterator<? extends DataModel> compItr, OutputStream stream, boolean makeNewGuids) {

        // Builds the root, one assessment from this stack, then its sections and items; unlike the
        // three-argument overload, components come from compItr instead of each card's children.
        Factory f = new Factory();
        IQuesTestInterop qti = f.createQuesTestInterop();
        IAssessment qtiAssessmentContent = f.createAssessment();
        // A blank or whitespace-only GUID, or every GUID when makeNewGuids is set, is replaced
        // before the model is copied out, so every written element has an identity.
        String tempGUID = getGUID();
        if (makeNewGuids || tempGUID == null || tempGUID.trim().length() == 0) {
            // The generated GUID is stored on the stack itself, so the caller's model keeps it
            // after writing, and a later marshall with makeNewGuids false reuses it.
            setGUID(GUIDGenerator.generateGUID(this));
        }
        updateQTIModel(qtiAssessmentContent);
        qti.getContent().add(qtiAssessmentContent);

        List assessmentV = qtiAssessmentContent.getContent();

        while (cardItr.hasNext()) {
            ISection qtiCardContent = f.createSection();
            QTICardDataModel cardModel = (QTICardDataModel) cardItr.next();
            tempGUID = cardModel.getGUID();
            // Cards follow the same rule, and each card model keeps the GUID generated for it.
            if (makeNewGuids || tempGUID == null || tempGUID.trim().length() == 0) {
                cardModel.setGUID(GUIDGenerator.generateGUID(cardModel));
            }
            cardModel.updateQTIModel(qtiCardContent);
            assessmentV.add(qtiCardContent);

            List cardV = qtiCardContent.getContent();
            // compItr is shared across all cards rather than created per card: the first card
            // drains it, so every component lands in that card's section and any later card gets
            // an empty section. marshall passes exactly one card here.
            while (compItr.hasNext()) {
                IItem qtiItemContent = f.createItem();
                QTIComponentDataModel componentModel = (QTIComponentDataModel) compItr.next();
                tempGUID = componentModel.getGUID();
                if (makeNewGuids || tempGUID == null || tempGUID.trim().length() == 0) {
                    componentModel.setGUID(GUIDGenerator.generateGUID(componentModel));
                }
                componentModel.updateQTIModel(qtiItemContent);

                cardV.add(qtiItemContent);
            }
        }

        // Validation and write errors are rethrown as unchecked exceptions, so the caller sees
        // that the stream may hold partial or no output.
        try {
            // The whole tree is also printed to standard output on every write.
            System.out.println(qti.toString());
            try {
                MarshallableRootElement root = (MarshallableRootElement) qti;
                // Structural validation runs before the writer is created, so a tree that fails it
                // leaves the stream untouched.
                root.validate();
                SpecialXMLWriter w = new SpecialXMLWriter(stream);
                root.marshal(w, true);
                // Flushing pushes buffered output to the stream; the stream itself is never closed
                // here and stays open for the caller.
                w.flush();
            } catch (StructureValidationException e) {
                throw new RuntimeException(e);
            }

        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }

    }

    /**
     * Internal marshal util method. Marshalls out the given list of CardDataModels and their child ComponentDataModels
     * 
     * @param cardItr an iterator of the QTICardDataModels to write out
     * @param stream the stream to write to
     * @param makeNewGuids if true new QTI GUIDs will be written
     */
    private void marshalOut(Iterator<? extends DataModel> cardItr, OutputStream stream, boolean makeNewGuids) {

        // Same build, validate and write sequence as the four-argument overload, except that each
        // card's components come from its own child iterator, so every card keeps exactly its own
        // items.
        Factory f = new Factory();
        IQuesTestInterop qti = f.createQuesTestInterop();
        IAssessment qtiAssessmentContent = f.createAssessment();
        String tempGUID = getGUID();
        if (makeNewGuids || tempGUID == null || tempGUID.trim().length() == 0) {
            setGUID(GUIDGenerator.generateGUID(this));
        }
        updateQTIModel(qtiAssessmentContent);
        qti.getContent().add(qtiAssessmentContent);

        List assessmentV = qtiAssessmentContent.getContent();

        while (cardItr.hasNext()) {
            ISection qtiCardContent = f.createSection();
            QTICardDataModel cardModel = (QTICardDataModel) cardItr.next();
            tempGUID = cardModel.getGUID();
            if (makeNewGuids || tempGUID == null || tempGUID.trim().length() == 0) {
                cardModel.setGUID(GUIDGenerator.generateGUID(cardModel));
            }
            cardModel.updateQTIModel(qtiCardContent);
            assessmentV.add(qtiCardContent);

            List cardV = qtiCardContent.getContent();
            // A fresh iterator for each card keeps items in the section of the card they belong
            // to.
            Iterator compItr = cardModel.getChildIterator();
            while (compItr.hasNext()) {
                IItem qtiItemContent = f.createItem();
                QTIComponentDataModel componentModel = (QTIComponentDataModel) compItr.next();
                tempGUID = componentModel.getGUID();
                if (makeNewGuids || tempGUID == null || tempGUID.trim().length() == 0) {
                    componentModel.setGUID(GUIDGenerator.generateGUID(componentModel));
                }
                componentModel.updateQTIModel(qtiItemContent);

                cardV.add(qtiItemContent);
            }
        }

        // As in the other overload, only unchecked exceptions escape, so callers of marshall need
        // no throws clause.
        try {
            System.out.println(qti.toString());
            try {
                MarshallableRootElement root = (MarshallableRootElement) qti;
                root.validate();
                SpecialXMLWriter w = new SpecialXMLWriter(stream);
                root.marshal(w, true);
                w.flush();
            } catch (StructureValidationException e) {
                throw new RuntimeException(e);
            }

        } catch (IOException e1) {
            throw new RuntimeException(e1);
        }

    }

    /**
     * Copies data from QTI object into this DataModel
     * 
     * @param qti - the QTI object to be read
     * @throws QTIParsingException if the QTI object is null
     */
    void updateDataModel(IAssessment qti)
            throws QTIParsingException {
        // Null is reported as the checked QTIParsingException rather than a NullPointerException,
        // so it reaches unmarshall's callers along with other read errors.
        if (qti == null) {
            throw new QTIParsingException("Internal Error - updateDataModel(IAssessment null)");
        }
        setTitle(qti.getTitle());

        // The assessment identity becomes the stack GUID, which marshalling later reuses unless it
        // is blank or makeNewGuids is set.
        setGUID(qti.getIdentity());

        // Only the first metadata block is read; any later blocks are ignored.
        if (qti.getQtiMetaData() != null && qti.getQtiMetaData().size() != 0) {
            IQtiMetaData metaData = (IQtiMetaData) qti.getQtiMetaData().get(0);

            Iterator itMetaData = metaData.getMetaDataFields().iterator();
            String label = "";
            while (itMetaData.hasNext()) {

                IQtiMetaDataField field = (IQtiMetaDataField) itMetaData.next();

                // Labels are compared with equals, so a field with a null label throws
                // NullPointerException; unknown labels fall through every branch and are skipped.
                label = field.getLabel();

                if (label.equals(ABSTRACT)) {
                    setAbstract(field.getEntry());
                } else if (label.equals(APP_VAR_NAME)) {
                    setAppVarName(field.getEntry());
                } else if (label.equals(DEVICE_FOLDER)) {
                    setDeviceFolder(field.getEntry());
                } else if (label.equals(RANDOM_QUESTION_ORDER)) {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // entry, such as "yes" or "1", reads as false.
                    setRandomQuestionOrder(Boolean.valueOf(field.getEntry()));
                } else if (label.equals(MEMORY_LOCATION)) {
                    // Integer.parseInt throws NumberFormatException on text such as "3.5"; this
                    // unchecked exception is not turned into QTIParsingException and ends the
                    // read. The same holds for revision, teachingTime and titlingScheme.
                    setMemoryLocation(Integer.parseInt(field.getEntry()));
                } else if (label.equals(REQUIRED_DEVICE_LOGIN)) {
                    setRequiredDeviceLogin(Boolean.valueOf(field.getEntry()));
                } else if (label.equals(DELETE_ANSWER_FILE)) {
                    setDeleteAnswerFile(Boolean.valueOf(field.getEntry()));
                } else if (label.equals(DELETE_ASSIGNMENT_FILE)) {
                    setDeleteAssignmentFile(Boolean.valueOf(field.getEntry()));
                } else if (label.equals(AUDIENCE)) {
                    setAudience(field.getEntry());
                } else if (label.equals(AUTHOR)) {
                    setAuthor(field.getEntry());
                } else if (label.equals(COPYRIGHT_OWNER)) {
                    setCopyrightOwner(field.getEntry());
                } else if (label.equals(COPYRIGHT_YEAR)) {
                    setCopyrightYear(field.getEntry());
                } else if (label.equals(COURSE)) {
                    setCourse(field.getEntry());
                } else if (label.equals(CURRICULUM_OBJECTIVE)) {
                    setCurriculumObj(field.getEntry());
                } else if (label.equals(DATE)) {
                    setDate(field.getEntry());
                } else if (label.equals(ECHO_STATE)) {
                    setEchoState(Boolean.valueOf(field.getEntry()));
                } else if (label.equals(GRADE_LEVEL)) {
                    setGradeLevel(field.getEntry());
                } else if (label.equals(LEARNING_TOOL)) {
                    setLearningTool(field.getEntry());
                } else if (label.equals(NOTE)) {
                    setNote(field.getEntry());
                } else if (label.equals(PREREQUISITES)) {
                    setPrerequisites(field.getEntry());
                } else if (label.equals(REVISION)) {
                    setRevision(Integer.parseInt(field.getEntry()));
                } else if (label.equals(RUBRIC)) {
                    setRubric(field.getEntry());
                } else if (label.equals(SOURCE)) {
                    setSource(field.getEntry());
                } else if (label.equals(TEACHING_TIME)) {
                    setTeachingTime(Integer.parseInt(field.getEntry()));
                } else if (label.equals(TITLING_SCHEME)) {
                    setTitlingScheme(Integer.parseInt(field.getEntry()));
                } else if (label.equals(TOPIC)) {
                    // Topic is rebuilt as a vector by QTIItemParser.getFieldAsVector, the reading
                    // counterpart of the getFieldAsString call in updateQTIModel.
                    setTopic(QTIItemParser.getFieldAsVector(field));
                } else if (label.equals(VERSION)) {
                    setVersion(field.getEntry());
                } else if (label.equals(DEFAULT_TOPIC)) {
                    setDefaultTopic(field.getEntry());
                } else if (label.equals(DEFAULT_KEYWORDS)) {
                    setDefaultKeywords(field.getEntry());
                } else if (label.equals(QMD_ASSESSMENTTYPE)) {
                    // 1 = examination, 0 = self-assessment
                    if (field.getEntry().equals(EXAMINATION)) {
                        setType(1);
                    } else {
                        setType(0);
                    }
                } else if (label.equals(AUTO_DELETE)) {
                    // 0 = don't delete, 1 = delete
                    if (field.getEntry().equals(DONT_DELETE)) {
                        setAutoDelete(0);
                    } else {
                        setAutoDelete(1);
                    }
                }

            }
        }
    }

    /**
     * Copies data from this DataModel into the QTI object
     * 
     * @param qtiAssessment the QTI object
     */
    void updateQTIModel(IAssessment qtiAssessment) {
        if (qtiAssessment != null) {

            // Identity and title are copied as they stand; marshalOut has already filled a blank
            // GUID by this point, but a direct caller passes whatever getGUID returns.
            qtiAssessment.setIdentity(getGUID());

            qtiAssessment.setTitle(getTitle());

            IFactory f = new Factory();
            // All fields go into one new metadata block appended to the assessment's list, so
            // calling this twice on one assessment leaves two blocks, and updateDataModel reads
            // only the first.
            IQtiMetaData qtiMD = f.createQtiMetaData();
            List fields = qtiMD.getMetaDataFields();
            String field = "";
            // This order sets the field order in the written XML; reading does not depend on it,
            // since updateDataModel selects each field by its label.
            addMetaDataField(ABSTRACT, getAbstract(), fields);
            addMetaDataField(APP_VAR_NAME, getAppVarName(), fields);
            addMetaDataField(RANDOM_QUESTION_ORDER, Boolean.toString(getRandomQuestionOrder()), fields);
            addMetaDataField(DEVICE_FOLDER, getDeviceFolder(), fields);
            addMetaDataField(MEMORY_LOCATION, Integer.toString(getMemoryLocation()), fields);
            addMetaDataField(REQUIRED_DEVICE_LOGIN, Boolean.toString(getRequiredDeviceLogin()), fields);
            addMetaDataField(DELETE_ANSWER_FILE, Boolean.toString(getDeleteAnswerFile()), fields);
            addMetaDataField(DELETE_ASSIGNMENT_FILE, Boolean.toString(getDeleteAssignmentFile()), fields);
            addMetaDataField(AUDIENCE, getAudience(), fields);
            addMetaDataField(AUTHOR, getAuthor(), fields);
            addMetaDataField(COPYRIGHT_OWNER, getCopyrightOwner(), fields);
            addMetaDataField(COPYRIGHT_YEAR, getCopyrightYear(), fields);
            addMetaDataField(COURSE, getCourse(), fields);
            addMetaDataField(CURRICULUM_OBJECTIVE, getCurriculumObj(), fields);
            addMetaDataField(DATE, getDate(), fields);
            addMetaDataField(ECHO_STATE, Boolean.toString(getEchoState()), fields);
            addMetaDataField(GRADE_LEVEL, getGradeLevel(), fields);
            addMetaDataField(LEARNING_TOOL, getLearningTool(), fields);
            addMetaDataField(NOTE, getNote(), fields);
            addMetaDataField(PREREQUISITES, getPrerequisites(), fields);
            addMetaDataField(REVISION, Integer.toString(getRevision()), fields);
            addMetaDataField(RUBRIC, getRubric(), fields);
            addMetaDataField(SOURCE, getSource(), fields);
            addMetaDataField(TEACHING_TIME, Integer.toString(getTeachingTime()), fields);
            addMetaDataField(TITLING_SCHEME, Integer.toString(getTitlingScheme()), fields);
            // Topic is flattened to one string through QTIItemBuilder.getFieldAsString; getTopic
            // must not return null here, because iterator() is called on it.
            addMetaDataField(TOPIC, QTIItemBuilder.getFieldAsString(getTopic().iterator()).toString(), fields);
            addMetaDataField(VERSION, getVersion(), fields);
            addMetaDataField(DEFAULT_TOPIC, getDefaultTopic(), fields);
            addMetaDataField(DEFAULT_KEYWORDS, getDefaultKeywords(), fields);

            String temp = "";
            // Any type other than 1 is written as "Self-assessment" and so reads back as 0; for
            // example, type 2 round-trips to 0.
            if (getType() == 1) {
                temp = EXAMINATION;
            } else {
                temp = "Self-assessment";
            }
            addMetaDataField(QMD_ASSESSMENTTYPE, temp, fields);

            // Any autoDelete value other than 0 is written as "Delete" and reads back as 1; for
            // example, 5 becomes 1.
            if (getAutoDelete() == 0) {
                temp = DONT_DELETE;
            } else {
                temp = "Delete";
            }
            addMetaDataField(AUTO_DELETE, temp, fields);

            qtiAssessment.getQtiMetaData().add(qtiMD);
        }
        try {
            // Local validation failures are only printed, not thrown, so an invalid assessment
            // still reaches marshalOut, where the full-tree validate runs before writing.
            qtiAssessment.validateThis();
        } catch (LocalValidationException e) {
            e.printStackTrace();
        }
    }

}
