/*
 * Holds one student's results for an assessment analysis: the parsed usefile, a map from item
 * identifiers to per-item response models, and student attributes such as id and exclusion.
 * Construction parses or accepts a usefile, and init walks its visited section items, creating one
 * response model per item option and registering missing item models with the owning analysis
 * model, which is held only weakly. getAaStudent and initAaStudent convert the responses to and
 * from a student element. Serialization, cloning and a change of analysis model all carry state
 * through that element. The setters mark the instance dirty and notify the analysis model.
 */
package com.ti.eps.content.dataModel.analysis;

import com.ti.datamodel.aa.v1.IStudent;
import com.ti.datamodel.aa.v1.IStudentItem;
import com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Student;
import com.ti.datamodel.usefile.v1.IHeader;
import com.ti.datamodel.usefile.v1.IUsefile;
import com.ti.datamodel.usefile.v1.IUsefileSection;
import com.ti.datamodel.usefile.v1.IUsefileSectionItem;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponse;
import com.ti.datamodel.usefile.v1.adapter.tieps_usefile_v1.Factory;
import com.ti.datamodel.usefile.v1.adapter.tieps_usefile_v1.Usefile;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.nav.archiveFile.ArchiveFileUtilities;
import com.ti.eps.nav.archiveFile.ArchiveInputStream;
import com.ti.xml.binder.bind.Marshaller;
import com.ti.xml.binder.bind.StructureValidationException;
import com.ti.xml.binder.bind.UnmarshalException;
import com.ti.xml.binder.marshal.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StudentResultsModel
    implements ContextProperties, Cloneable, Comparable, Serializable
{
    private static final Logger LOG = Logger.getLogger(StudentResultsModel.class
        .getName());

    /**
     * Weak, so this model does not keep its analysis model alive; every caller goes through
     * getAssessmentAnalysisModel, which yields null once the referent is gone. Transient, so it is
     * null after deserialization until setAssessmentAnalysisModel supplies a model.
     */
    private transient Reference<AssessmentAnalysisModel> assessmentAnalysisModel;

    /**
     * Set by the setters and cleared by getAaStudent; isDirty also reports true when any response
     * model is dirty.
     */
    private transient boolean isDirty;

    /**
     * One entry per item option, keyed by ItemId. A duplicate key replaces the earlier entry, and
     * getStudentItemResponse adds empty entries on lookup, so the map can grow beyond what the
     * usefile holds.
     */
    private Map<ItemId, StudentItemResponseModel> studentItemResponses;

    private IUsefile usefile;

    private ResultsId resultsId;

    private String usefilePath;

    /**
     * A student element waiting to be applied: filled by readObject, then consumed and cleared by
     * setAssessmentAnalysisModel.
     */
    private IStudent aaStudent;

    // Not from the usefile
    private String studentId;

    /**
     * Starts as Boolean.FALSE in init. getAaStudent calls toString on it, so it must be non-null
     * by then.
     */
    private Boolean excluded;

    /**
     * Parses usefile XML from the stream. A binding failure is logged and rethrown unchecked, so
     * constructors never see a checked exception.
     */
    private static IUsefile createUsefile(InputStream in)
    {
        try
        {
            LOG.log(Level.FINE, "Attempting to unmarshal usefile");
            return new Factory().createUsefile(in);
        }
        catch (UnmarshalException ex)
        {
            if (LOG.isLoggable(Level.SEVERE))
                LOG.log(Level.SEVERE, "Error binding usefile", ex);
            throw new IllegalStateException("Invalid Usefile XML", ex);
        }
    }

    /**
     * Read the <code>IUsefile</code> from the given file, which may be part of an archive file.
     * 
     * @return The <code>IUsefile</code> which is read from the given usefile.
     */
    private static IUsefile createUsefile(String usefilePath)
    {
        // A path inside an archive is opened through ArchiveInputStream; any other path is read as
        // a plain file.
        InputStream in = null;
        try
        {
            in = ArchiveFileUtilities.isPartOfArchiveFile(new File(usefilePath)) ? new ArchiveInputStream(
                new File(usefilePath))
                : new FileInputStream(usefilePath);
            IUsefile retValue = createUsefile(in);
            in.close();

            return retValue;
        }
        catch (IOException ex)
        {
            if (LOG.isLoggable(Level.SEVERE))
                LOG.log(Level.SEVERE, "Error reading usefile", ex);
            throw new IllegalStateException("Error reading Usefile", ex);
        }
    }

    protected StudentResultsModel()
    {
        // empty constructor
    }

    /**
     * A constructor used to read a usefile from a stream.
     * 
     * @param inputStream
     *            An <code>InputStream</code> containing the usefile.
     * @param resultsId
     *            The results identifier, or <code>null</code> to generate one.
     */
    public StudentResultsModel(AssessmentAnalysisModel aam, InputStream inputStream,
        ResultsId resultsId)
    {
        // The usefile path is null here, so the student element built later carries no use-file
        // attribute unless initAaStudent sets one.
        init(aam, createUsefile(inputStream), null, resultsId);
    }

    public StudentResultsModel(AssessmentAnalysisModel aam, IUsefile usefile, String usefilePath,
        ResultsId resultsId)
    {
        init(aam, usefile, usefilePath, resultsId);
    }

    public StudentResultsModel(AssessmentAnalysisModel aam, String usefilePath)
    {
        // Passing a null results id makes setResultsId generate one.
        init(aam, createUsefile(usefilePath), usefilePath, null);
    }

    public StudentResultsModel(String studentId, AssessmentAnalysisModel aam)
    {
        // No usefile in this form, so isFromUseFile is false and the student id must be given
        // here. setExcluded below changes excluded from null to FALSE, which fires a change on the
        // analysis model, so aam must be non-null.
        assessmentAnalysisModel = new WeakReference(aam);

        this.studentId = studentId;
        setResultsId(null);
        setExcluded(Boolean.FALSE);

        studentItemResponses = new HashMap();
    }

    /**
     * Associate a student's response with the appropriate usefile item.
     * 
     * @param sectionId
     * @param itemNumber
     * @param optionId
     * @param response
     */
    public void addStudentItemResponses(byte sectionId, byte itemNumber, byte optionId,
        String response)
    {
        // Always puts a fresh response model, replacing any earlier one for the same item option;
        // setStudentItemResponses updates the existing one instead.
        ItemId itemId = new ItemId(getAssessmentAnalysisModel(), sectionId, itemNumber, optionId);
        StudentItemResponseModel rm = new StudentItemResponseModel(this, itemId);
        rm.setStudentResponse(response);
        studentItemResponses.put(itemId, rm);
    }

    protected void addUsefileSectionItem(IUsefileSectionItem usi, byte sectionId, byte itemNumber)
    {
        AssessmentAnalysisModel aam = getAssessmentAnalysisModel();
        // Each student response of the item becomes its own ItemId, so an item with two responses
        // adds two map entries.
        List<IUsefileSectionItemStudentResponse> sirs = usi.getUsefileSectionItemStudentResponse();
        for (int k = 0; k < sirs.size(); k++)
        {
            IUsefileSectionItemStudentResponse sir = sirs.get(k);
            // byteValue keeps only the low eight bits: a response id of 3 gives option 3, and 300
            // would give 44. A missing id maps to option 1.
            Integer optionIdInteger = sir.getResponseId();
            // Assign a default of one.
            byte optionId = (optionIdInteger != null ? optionIdInteger.byteValue() : 1);

            ItemId itemId = new ItemId(aam, sectionId, itemNumber, optionId);
            StudentItemResponseModel sirm = new StudentItemResponseModel(this, usi, itemId);

            if (aam != null)
            {
                /*
                 * These two pieces of information must be retrieved before the addItemModel method
                 * is invoked since the results will be affected by this invocation.
                 */
                ItemModel itemModel = aam.getItemModel(itemId);
                DocumentDataModel documentDataModel = aam.getDocumentDataModel();
                // Item models are added only when the analysis model has neither a model for this
                // item nor a document data model. The item is marked as a text response when its
                // template id is exactly "Text_Response"; a null template id would throw here.
                if (itemModel == null && documentDataModel == null)
                {
                    boolean isTR = false;

                    String questionType = usi.getTemplateId();
                    if (questionType.equals("Text_Response"))
                    {
                        isTR = true;
                    }

                    aam.addItemModel(itemId, isTR);
                    if (LOG.isLoggable(Level.FINE))
                        LOG.log(Level.FINE, "Adding ERF ItemModel for item number: " + itemNumber);
                }
            }
            // Stored whether or not an analysis model is present; aam is null during clone.
            studentItemResponses.put(itemId, sirm);
        }
    }

    // Implement the Cloneable interface
    public Object clone()
    {
        // The copy is built with a null analysis model and shares this instance's usefile object.
        // Its results id is generated fresh, so the copy is not equal to this one.
        StudentResultsModel srm = new StudentResultsModel();
        srm.init(null, usefile, usefilePath, null);

        IStudent aaStudent = this.aaStudent;
        if (aaStudent == null)
        {
            // Snapshots this instance's current responses so the copy starts with the same student
            // data. getAaStudent clears this.isDirty, so the prior dirty state is restored after.
            boolean wasDirty = isDirty();
            aaStudent = getAaStudent(new com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory());
            isDirty = wasDirty;
        }
        // Applies the snapshot, restoring responses, student id, use-file path and excluded flag
        // on the copy.
        srm.initAaStudent(aaStudent);

        return srm;
    }

    public int compareTo(Object obj)
    {
        // A non-StudentResultsModel argument throws ClassCastException from the cast.
        return compareTo((StudentResultsModel) obj);
    }

    // Implement the Comparable interface.
    public int compareTo(StudentResultsModel srm)
    {
        // null sorts after any instance.
        if (srm == null)
            return -1;
        int compareStatus = 0;
        // Instances with equal results ids compare as 0 without looking at the student ids.
        if (!equals(srm))
        {
            String srmStudentId = getStudentId();
            String studentId = srm.getStudentId();
            // srmStudentId holds this instance's id and studentId holds the argument's. A null id
            // on this side sorts first, which means two null ids give -1 in both directions.
            if (srmStudentId == null)
            {
                compareStatus = -1;
            }
            else if (studentId == null)
            {
                compareStatus = 1;
            }
            else
            {
                // Orders by student id, then by results id. For example, ids "A7" and "B2" give a
                // negative result. Two results for "A7" are then ordered by their results ids.
                compareStatus = srmStudentId.compareTo(studentId);
                if (compareStatus == 0)
                {
                    compareStatus = resultsId.compareTo(srm.getResultsId());
                }
            }
        }
        return compareStatus;
    }

    public boolean equals(Object obj)
    {
        // Comparing with a different type returns false.
        return (obj instanceof StudentResultsModel) && equals((StudentResultsModel) obj);
    }

    public boolean equals(StudentResultsModel srm)
    {
        if (srm == null)
            return false;
        // Equality rests only on the results id, so two models for the same student with different
        // results ids are not equal.
        return resultsId.equals(srm.getResultsId());
    }

    IStudent getAaStudent(com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory factory)
    {
        // Builds the student element from the current responses. It returns null when there is no
        // student id and no response produced an item.
        IStudent student = factory.createStudent();

        // Bind the usefile data to the student element.
        List<IStudentItem> studentItems = student.getStudentItem();
        // only add the student items that are not null
        for (StudentItemResponseModel sir : studentItemResponses.values())
        {
            IStudentItem item = sir.getAaStudentItem(factory);
            if (item != null)
            {
                studentItems.add(item);
            }
        }

        // Bind the other data to the student element.
        if (getStudentId() != null || studentItems.size() > 0)
        {
            if (getStudentId() != null)
            {
                student.setId(studentId);
            }
            student.setExcluded(excluded.toString());
            student.setUseFile(usefilePath);
            student.setResultsId(resultsId.getId());
        }
        else
        {
            student = null;
        }

        // Clears the dirty flag even when null is returned, because producing the element counts
        // as capturing the current state.
        isDirty = false;
        return student;
    }

    public Object getAnalysisContextProperty(Object property)
    {
        return null;
    }

    public Object[] getAnalysisContextPropertyNames()
    {
        return new Object[0];
    }

    public AssessmentAnalysisModel getAssessmentAnalysisModel()
    {
        AssessmentAnalysisModel retValue = null;
        if (assessmentAnalysisModel != null)
        {
            retValue = assessmentAnalysisModel.get();
        }
        return retValue;
    }

    public String getAssignmentType()
    {
        String retValue = null;
        if (isFromUseFile())
        {
            // The type is read only from a usefile. "eXamination" becomes "Examination",
            // "SelfAssess" becomes "Self Assess", and any other value passes through unchanged.
            retValue = usefile.getType();
        }
        if ("eXamination".equals(retValue))
            retValue = "Examination";
        else if ("SelfAssess".equals(retValue))
            retValue = "Self Assess";
        return retValue;
    }

    public String getDeviceFileName()
    {
        if (isFromUseFile())
        {
            return usefile.getHeader().getFilename();
        }
        return null;
    }

    /**
     * Returns the identifier of the graphing calculator device on which the response was entered.
     * 
     * @return String
     */
    public String getDeviceId()
    {
        if (isFromUseFile())
        {
            return usefile.getHeader().getSerialNumber();
        }
        return null;
    }

    public Boolean getExcluded()
    {
        return excluded;
    }

    public String getGUID()
    {
        String retValue = null;
        // usefile must be non-null here, unlike getDeviceId and getDeviceFileName, which check
        // isFromUseFile first.
        IHeader header = usefile.getHeader();
        // header should never be null but
        // validation does not enforce this
        if (header != null)
        {
            retValue = header.getGuid();
        }
        return retValue;
    }

    public ResultsId getResultsId()
    {
        return resultsId;
    }

    public Percentage getStudentAssessmentPercentageScore()
    {
        double dEarnedPercentile = 0;
        Double maxScore = getAssessmentAnalysisModel().getMaximumAssessmentScore();
        Double earnedScore = getStudentAssessmentScore();

        // With a maximum of 0 the result stays 0 and no division happens. For example, an earned
        // 7.0 out of a maximum 10.0 gives a fraction of 0.7 passed to Percentage.
        if (maxScore > 0)
        {
            dEarnedPercentile = earnedScore.doubleValue() / maxScore.doubleValue();
        }

        return new Percentage(dEarnedPercentile);
    }

    public Double getStudentAssessmentScore()
    {
        double studentScore = 0;

        AssessmentAnalysisModel aam = getAssessmentAnalysisModel();

        // Only item models whose scored flag is Boolean.TRUE count; a null flag counts as
        // unscored. For example, scored items earning 2.0 and 3.0 plus an unscored 5.0 give 5.0.
        for (ItemModel itemModel : aam.getItemModels())
        {
            if (Boolean.TRUE.equals(itemModel.getScored()))
            {
                Double earnedItemScore = new Double(0);
                StudentItemResponseModel srm = getStudentItemResponse(itemModel.getItemId());

                if (srm != null)
                {
                    earnedItemScore = srm.getItemScore();
                }
                studentScore += earnedItemScore.doubleValue();
            }
        }
        return new Double(studentScore);
    }

    public String getStudentId()
    {
        // An explicit id wins. Otherwise the usefile header's id is used, which needs a usefile
        // when no id was set.
        String retValue = studentId;
        if (retValue == null)
        {
            retValue = usefile.getHeader().getStudentId();
        }
        return retValue;
    }

    public StudentItemResponseModel getStudentItemResponse(ItemId itemId)
    {
        StudentItemResponseModel srm = null;

        // A missing entry is created empty and stored, so this never returns null and every lookup
        // leaves an entry behind.
        srm = studentItemResponses.get(itemId);
        if (srm == null)
        {
            srm = new StudentItemResponseModel(this, itemId);
            studentItemResponses.put(itemId, srm);
        }

        return srm;
    }

    public StudentItemResponseModel getStudentItemResponse(ItemModel itemModel)
    {
        return getStudentItemResponse(itemModel.getItemId());
    }

    public List<StudentItemResponseModel> getStudentItemResponses()
    {
        // The list follows the analysis model's item order, and empty responses are created for
        // items this student has none for.
        List<ItemModel> itemModels = getAssessmentAnalysisModel().getItemModels();
        List<StudentItemResponseModel> sirms = new ArrayList<StudentItemResponseModel>(itemModels
            .size());
        for (ItemModel itemModel : itemModels)
        {
            sirms.add(getStudentItemResponse(itemModel.getItemId()));
        }
        return sirms;
    }

    public IUsefile getUsefile()
    {
        return usefile;
    }

    /**
     * Get the name of the ERF.
     * 
     * @return The name of the ERF, including the ".usf" suffix.
     */
    public String getUsefileName()
    {
        return resultsId.getId() + ".usf";
    }

    private void init(AssessmentAnalysisModel aam, IUsefile usefile, String usefilePath,
        ResultsId resultsId)
    {
        // The results id is set first because generating one uses hashCode, before the map is
        // filled.
        setResultsId(resultsId);

        studentItemResponses = new HashMap<ItemId, StudentItemResponseModel>();

        excluded = Boolean.FALSE;
        assessmentAnalysisModel = new WeakReference<AssessmentAnalysisModel>(aam);

        this.usefile = usefile;
        this.usefilePath = usefilePath;

        // Must run after usefile and the new map are assigned, since it clears and refills that
        // map from the usefile.
        initStudentItemResponses();
    }

    public void initAaStudent(IStudent student)
    {
        // Read the student data from the manage file.
        List<IStudentItem> studentItems = student.getStudentItem();
        for (IStudentItem studentItem : studentItems)
        {
            ItemId itemId = null;
            String attrValue = studentItem.getId();
            // Items with a missing or empty id are skipped. Ids are parsed against the current
            // analysis model, and a parse failure ends the loop.
            if (attrValue != null && attrValue.length() > 0)
            {
                try
                {
                    itemId = ItemId.parseItemId(getAssessmentAnalysisModel(), attrValue);
                }
                catch (Exception ex)
                {
                    if (LOG.isLoggable(Level.FINE))
                        LOG.log(Level.FINE, "Error parsing itemId attribute", ex);
                    break;
                }
                StudentItemResponseModel sirm = getStudentItemResponse(itemId);
                if (sirm != null)
                {
                    sirm.initAaStudentItem(studentItem);
                }
                else
                {
                    if (LOG.isLoggable(Level.FINE))
                        LOG.log(Level.FINE, "Item: " + itemId + " was not found in model");
                }
            }
        }

        String attrValue = student.getId();
        // Each attribute below overrides the current value only when it is present and non-empty.
        if (attrValue != null && !"".equals(attrValue))
        {
            studentId = attrValue;
        }

        attrValue = student.getUseFile();
        if (attrValue != null && !"".equals(attrValue))
        {
            usefilePath = attrValue;
        }

        attrValue = student.getExcluded();
        if (attrValue != null && !"".equals(attrValue))
        {
            // Boolean.valueOf gives TRUE only for "true" in any case; any other text gives FALSE.
            excluded = Boolean.valueOf(attrValue);
        }
    }

    public void initItemModels()
    {
        AssessmentAnalysisModel aam = getAssessmentAnalysisModel();
        // Runs only without a document data model, mirroring the condition in
        // addUsefileSectionItem. Every response key missing from the analysis model gets a model.
        if (aam.getDocumentDataModel() == null)
        {
            // Locks the response map while its key set is being walked.
            synchronized (studentItemResponses)
            {
                Set<ItemId> keys = studentItemResponses.keySet();
                for (ItemId itemId : keys)
                {
                    if (aam.getItemModel(itemId) == null)
                    {
                        aam.addItemModel(itemId);
                    }
                }
            }
        }
    }

    private void initStudentItemResponses()
    {
        studentItemResponses.clear();
        List<IUsefileSection> sections = usefile.getUsefileSection();
        for (IUsefileSection section : sections)
        {
            // Section and item identifiers are narrowed to byte, so only their low eight bits
            // reach ItemId.
            byte sectionId = (byte) section.getIdentifier().intValue();

            List<IUsefileSectionItem> items = section.getUsefileSectionItem();
            for (IUsefileSectionItem itemId : items)
            {
                /*
                 * Items not presented to a student are ignored in the examination of his or her
                 * responses.
                 */
                if (!"False".equalsIgnoreCase(itemId.getVisited()))
                {
                    addUsefileSectionItem(itemId, sectionId, (byte) itemId.getIdentifier()
                        .intValue());
                }
            }
        }
    }

    public boolean isDirty()
    {
        boolean retValue = isDirty;
        if (!retValue)
        {
            Collection<StudentItemResponseModel> values = studentItemResponses.values();
            Iterator<StudentItemResponseModel> iterator = values.iterator();
            // Stops at the first dirty response model.
            while (iterator.hasNext() && !retValue)
            {
                StudentItemResponseModel model = iterator.next();
                retValue = model.isDirty();
            }
        }
        return retValue;
    }

    /**
     * Returns true if this StudentResultsModel was read from a usefile.
     * 
     * @return boolean true if usefile based, false if data read in from xml file.
     */
    public boolean isFromUseFile()
    {
        return usefile != null;
    }

    /**
     * Method for read the object binary data.
     * 
     * @param in
     *            The <code>ObjectInputStream</code> to read the binary data from.
     * @see java.io.Serializable
     */
    private void readObject(ObjectInputStream in) throws IOException
    {
        // Reads two length-prefixed XML blocks, the usefile and then the student, in the order
        // writeObject wrote them. The other fields stay at their defaults until
        // setAssessmentAnalysisModel rebuilds them from these two.
        int length = in.readInt();
        System.out.println("Usefile length: " + length);
        byte[] tmp = new byte[length];
        // A single read may return fewer bytes than asked, so it loops until the length is reached
        // or the stream ends.
        for (int i = 0; i < length;)
        {
            // Read the bytes into a temporary buffer.
            int count = in.read(tmp, i, length - i);
            if (count < 0)
                break;
            i += count;
        }
        // Create an in-memory stream containing the xml binding of the usefile.
        ByteArrayInputStream bais = new ByteArrayInputStream(tmp);
        try
        {
            // The parse uses the whole buffer.
            usefile = Usefile.unmarshal(bais);
        }
        catch (UnmarshalException e1)
        {
            e1.printStackTrace();
            throw new IOException(e1.getMessage(), e1);
        }

        length = in.readInt();
        tmp = new byte[length];
        for (int i = 0; i < length;)
        {
            // Read the bytes into a temporary buffer.
            int count = in.read(tmp, i, length - i);
            if (count < 0)
                break;
            i += count;
        }
        // Create an in-memory stream containing the xml binding of the student.
        bais = new ByteArrayInputStream(tmp);
        try
        {
            // Kept in aaStudent, not applied yet, because turning item ids back into ItemIds needs
            // an analysis model.
            aaStudent = Student.unmarshal(bais);
        }
        catch (UnmarshalException e1)
        {
            e1.printStackTrace();
            throw new IOException(e1.getMessage(), e1);
        }
    }

    /**
     * Sets the model this <code>StudentResultsModel</code> belongs to.
     * 
     * @param aam
     *            An new <code>AssessmentAnalysisModel</code> for use with this
     *            <code>StudentResultsModel</code>.
     */
    void setAssessmentAnalysisModel(AssessmentAnalysisModel aam)
    {
        // Only a different model triggers rebuilding; passing the current model does nothing.
        AssessmentAnalysisModel previous = getAssessmentAnalysisModel();
        if (previous != aam)
        {
            if (assessmentAnalysisModel != null)
            {
                // Snapshots current responses before init discards them. After deserialization the
                // reference field is null, so the aaStudent read from the stream is kept instead.
                aaStudent = getAaStudent(new com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory());
            }
            // Rebuilds the response map against the new model from the usefile, keeping the same
            // results id.
            init(aam, usefile, usefilePath, resultsId);
            if (aaStudent != null)
            {
                // Reapplies the snapshot to the new response models, then drops it so it is not
                // applied twice.
                initAaStudent(aaStudent);
                aaStudent = null;
            }
        }
    }

    public void setExcluded(Boolean excluded)
    {
        Boolean currentExcluded = getExcluded();
        // null and unchanged values are ignored. A change marks this dirty and notifies the
        // analysis model, which must be present.
        if (excluded != null && !excluded.equals(currentExcluded))
        {
            this.excluded = excluded;
            isDirty = true;
            AssessmentAnalysisModel aam = getAssessmentAnalysisModel();
            aam.fireAnalysisDataChanged();
        }
    }

    void setResultsId(ResultsId resultsId)
    {
        if (resultsId == null)
        {
            // A generated id joins the current time in milliseconds with hashCode as text. For
            // example, a time of 1000 and a hash of 42 give "100042".
            long l = System.currentTimeMillis();
            int i = hashCode();
            resultsId = new ResultsId(this, Long.toString(l) + Integer.toString(i));
        }
        this.resultsId = resultsId;
    }

    public void setStudentId(String studentId)
    {
        // Compares against getStudentId, so setting the id already in the usefile header changes
        // nothing and fires no event.
        String currentStudentId = getStudentId();
        if (studentId != null && !studentId.equals(currentStudentId))
        {
            this.studentId = studentId;
            isDirty = true;
            AnalysisModelEvent ame = new AnalysisModelEvent(getAssessmentAnalysisModel());
            getAssessmentAnalysisModel().fireAnalysisDataChanged(ame);
        }
    }

    public void setStudentItemResponses(byte sectionId, byte itemNumber, byte optionId,
        String response)
    {
        // Reuses the existing response model when present, keeping its other state; otherwise one
        // is created and stored.
        StudentItemResponseModel rm = getStudentItemResponse(new ItemId(
            getAssessmentAnalysisModel(), sectionId, itemNumber, optionId));
        rm.setStudentResponse(response);
    }

    public String toString()
    {
        return getStudentId();
    }

    /**
     * Method for writing the object binary data.
     * 
     * @param out
     *            The <code>ObjectOutputStream</code> to write the binary data to.
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Create an in-memory stream containing the xml binding of the usefile.
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        try
        {
            // Writes the usefile as XML into memory so its byte length can precede it in the
            // stream.
            usefile.validateAndMarshal(bais);
        }
        catch (StructureValidationException e)
        {
            e.printStackTrace();
        }

        bais.flush();
        byte[] tmp = bais.toByteArray();
        // The length prefix lets readObject know how many bytes belong to the usefile before the
        // student block begins.
        out.writeInt(tmp.length);
        System.out.println("Usefile length: " + tmp.length);
        out.write(tmp, 0, tmp.length);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Snapshot of the current responses and attributes. getAaStudent also clears the dirty
        // flag.
        IStudent student = getAaStudent(new com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory());
        String packageName = "http://education.ti.com/namespaces/2002/aa";
        XMLWriter xmlWriter = new XMLWriter(baos);
        // The marshaller is bound to this namespace for the student element.
        Marshaller marshaller = new Marshaller(xmlWriter, packageName);
        student.marshal(marshaller);
        xmlWriter.flush();

        tmp = baos.toByteArray();
        // Second length-prefixed block, read back into aaStudent by readObject.
        out.writeInt(tmp.length);
        out.write(tmp, 0, tmp.length);

        out.flush();
    }
}
