package com.ti.eps.content.dataModel.analysis;

import com.ti.datamodel.aa.v1.IStudentItem;
import com.ti.datamodel.aa.v1.adapter.tieps_aa_v1.Factory;
import com.ti.datamodel.usefile.v1.IUsefileSectionItem;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponse;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponseLogicalId;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponseText;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Logger;

public class StudentItemResponseModel {
    private final static Logger LOG = Logger.getLogger(StudentItemResponseModel.class
            .getName());
    /**
     * Held weakly so this child does not keep its parent results model alive; once the parent is
     * collected, every method that reaches the analysis model fails on null.
     */
    private final Reference<StudentResultsModel> studentResultsModel;
    private final String TYPE_NUMERIC = "Numeric";
    private final String TYPE_LID = "Lid";
    private final String TYPE_STRING = "String";
    private IUsefileSectionItem usefileSectionItem;
    private final ItemId itemId;
    private boolean isDirty = false;
    private String type;
    private Double itemScore;
    private String responseId;

    /**
     * Creates a Student Item Response Model. This is used to represent a
     * student's response for an assessment.
     * 
     * @param studentResultsModel
     *            parent StudentResultsModel associated with this
     *            StudentItemResponseModel.
     * @param itemId
     *            the id of the item this response belongs to.
     */
    public StudentItemResponseModel(StudentResultsModel studentResultsModel,
            ItemId itemId) {
        this.studentResultsModel = new WeakReference<StudentResultsModel>(
                studentResultsModel);
        this.itemId = itemId;
    }

    /**
     * Creates a Student Item Response Model. This is used to represent a
     * student's response for an assessment.
     * 
     * @param studentResultsModel
     *            parent StudentResultsModel associated with this
     *            StudentItemResponseModel.
     * @param usefileSectionItem
     *            the response usefile item.
     * @param itemId
     *            the id of the item this response belongs to.
     */
    public StudentItemResponseModel(StudentResultsModel studentResultsModel,
            IUsefileSectionItem usefileSectionItem, ItemId itemId) {
        this.studentResultsModel = new WeakReference<StudentResultsModel>(
                studentResultsModel);
        this.usefileSectionItem = usefileSectionItem;
        this.itemId = itemId;
    }

    /**
     * Get the assessment analysis student item object so it can be marshalled
     * and saved in the student results file. This only returns an item when a
     * score has been set. Otherwise it returns null.
     * 
     * @return assessment analysis student item if a score is set otherwise
     *         return null.
     */
    IStudentItem getAaStudentItem(Factory factory) {
        IStudentItem retval = null;

        // if we have a score then save this item
        if (itemScore != null) {
            // Only items with an explicitly set score are saved; computed scores from correctness
            // are not written.
            retval = factory.createStudentItem();
            retval.setId(itemId.toString());
            retval.setScore(itemScore);
        }
        // this item is now clean
        isDirty = false;
        return (retval);
    }

    public AssessmentAnalysisModel getAssessmentAnalysisModel() {
        return (getStudentResultsModel().getAssessmentAnalysisModel());
    }

    /**
     * Gets item's correct value.
     * 
     * @return the correct response.
     */
    public String getCorrectResponse() {
        String retval = null;
        ItemModel itemModel = getItemModel();
        if (itemModel != null) {
            retval = itemModel.getCorrectResponse();
        }
        return (retval);
    }

    public String getItemGuid() {
        return (null);
    }

    public ItemId getItemId() {
        return (itemId);
    }

    public ItemModel getItemModel() {
        ItemModel itemModel = getAssessmentAnalysisModel().getItemModel(itemId);
        if (itemModel == null) {
            LOG.fine("Item does not exist in the analysis: " + itemId);
        }
        return (itemModel);
    }

    /**
     * Gets this item's score as a percentage using information from the related
     * ItemAnalysis.
     * 
     * @return the item's score percentage or NaN if it is not valid.
     */
    public Percentage getItemPercentScore() {
        double retval = Percentage.NaN;
        ItemModel itemModel = getItemModel();
        if (itemModel != null) {
            // validate the maximum possible score
            Double maxItemScore = itemModel.getMaximumItemScore();
            Double itemScore = getItemScore();
            // A maximum of zero or an absent maximum gives NaN instead of a division by zero; a
            // score with no explicit value falls back to the computed one.
            if (maxItemScore != null && (itemScore != null)
                    && (maxItemScore.compareTo(new Double(0)) != 0)) {
                retval = itemScore / maxItemScore;
            }
        }
        return (new Percentage(retval));
    }

    /**
     * Gets the item score.
     * 
     * @return the item score.
     */
    public Double getItemScore() {
        // With no explicit score, a correct answer earns the item maximum, which may be null if
        // the item is absent; otherwise the score is 0.0.
        Double retval = new Double(0.0);
        if (itemScore != null) {
            retval = itemScore;
        } else if (isCorrect()) {
            retval = getMaximumItemScore();
        }
        return (retval);
    }

    /**
     * Gets the maximum possible item score for this item.
     * 
     * @return the maximum possible item score.
     */
    public Double getMaximumItemScore() {
        Double retval = null;
        ItemModel itemModel = getItemModel();
        if (itemModel != null) {
            retval = itemModel.getMaximumItemScore();
        }
        return (retval);
    }

    /**
     * Gets this students answer to this item.
     * 
     * @return the student answer.
     */
    public String getStudentAnswer() {
        String retval = null;
        ItemModel itemModel = getItemModel();
        if (itemModel != null) {
            retval = itemModel.getAnswer(getStudentResponse());
        }
        return (retval);
    }

    /**
     * Gets this student's response to this item.
     * 
     * @return the student response, with multiple entries separated by commas.
     */
    public String getStudentResponse() {
        ItemModel itemModel = getItemModel();
        StringBuffer retval = new StringBuffer();
        if (usefileSectionItem != null) {
            // The raw list is cast to typed elements without a check; a wrong element type would
            // fail only when it is used.
            for (IUsefileSectionItemStudentResponse studentResponse : (List<IUsefileSectionItemStudentResponse>) (List) usefileSectionItem
                    .getUsefileSectionItemStudentResponse()) {
                // skip over any items that are not for this answer.
                Integer responseId = studentResponse.getResponseId();
                // A response without an id counts as answer 1, so single-answer items match
                // without numbering.
                int responseNum = ((responseId != null) ? responseId.intValue() : 1);
                if (responseNum != itemId.getAnswerNum()) {
                    continue;
                }

                // remember the type of this answer
                type = studentResponse.getType();
                // go through each of the items and list them
                List<?> list = studentResponse.getContent();
                for (Object object : list) {
                    // if we have something in the stringbuffer we need to add a
                    // comma so that we get multiple entries separated by comma.
                    if (retval.length() > 0) {
                        retval.append(',');
                    }
                    if (object instanceof IUsefileSectionItemStudentResponseLogicalId) {
                        IUsefileSectionItemStudentResponseLogicalId logicalId = (IUsefileSectionItemStudentResponseLogicalId) object;
                        // Identifiers are 1-based and labels 0-based, so identifier 1 becomes
                        // index 0, shown as 'A' when there is no item model.
                        int num = logicalId.getIdentifier().intValue() - 1;
                        if (itemModel != null) {
                            String label = itemModel.getResponseLabel(num);
                            retval.append(label);
                        } else {
                            // add something so we have something to report on.
                            retval.append((char) ('A' + num));
                        }
                    } else if (object instanceof IUsefileSectionItemStudentResponseText) {
                        IUsefileSectionItemStudentResponseText text = (IUsefileSectionItemStudentResponseText) object;
                        String content = text.getContent();
                        if (content != null) {
                            retval.append(content);
                        }
                    }
                }
            }
        } else if (this.responseId != null) {
            // Used only when there is no usefile item; the value set through setStudentResponse is
            // returned unchanged.
            retval.append(this.responseId);
        }
        return (retval.toString());
    }

    public StudentResultsModel getStudentResultsModel() {
        return (studentResultsModel.get());
    }

    /**
     * Initialize this object using the assessment analysis student item
     * specified.
     * 
     * @param item
     *            the assessment analysis student item that has information for
     *            an item.
     */
    void initAaStudentItem(IStudentItem item) {
        itemScore = item.getScore();
    }

    /**
     * This tests to see whether this student answered this problem corrrectly
     * or not.
     * 
     * @return true if correct, false otherwise.
     */
    public boolean isCorrect() {
        boolean retval = false;
        ItemModel itemModel = getItemModel();
        if (itemModel != null) {
            retval = itemModel.isCorrect(getStudentResponse());
        }
        return (retval);
    }

    public boolean isDirty() {
        return (isDirty);
    }

    /**
     * Indicates whether or not this Student's Response is a LID type of
     * response.
     * 
     * @return the true if a LID response, false otherwise.
     */
    public boolean isLidResponseType() {
        return (TYPE_LID.equals(type));
    }

    /**
     * Indicates whether or not this Student's Response is Numeric.
     * 
     * @return If true, this Student did a numeric repsonse.
     */
    public boolean isNumericResponseType() {
        return (TYPE_NUMERIC.equals(type));
    }

    /**
     * Indicates whether or not this Student's Response is a String.
     * 
     * @return If true, this Student entered a String response.
     */
    public boolean isStringReponseType() {
        return (TYPE_STRING.equals(type));
    }

    /**
     * Sets the item score to the specified value.
     * 
     * @param itemScore
     *            the item score.
     */
    public void setItemScore(Double itemScore) {
        // Compares against the effective score, so setting a value equal to the computed one
        // neither stores it nor marks dirty; a null argument is stored if the current score
        // differs.
        if (!(getItemScore().equals(itemScore))) {
            this.itemScore = itemScore;
            isDirty = true;
            // Listeners of the whole analysis are told on every real change.
            getAssessmentAnalysisModel().fireAnalysisDataChanged();
        }
    }

    /**
     * @param studentResponse
     *            the response used when there is no usefile item.
     */
    public void setStudentResponse(String studentResponse) {
        responseId = studentResponse;

    }

}
