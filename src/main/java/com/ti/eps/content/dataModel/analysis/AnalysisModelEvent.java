package com.ti.eps.content.dataModel.analysis;

import java.util.EventObject;

/**
 * AnalysisModelEvent is used to notify interested parties that some or all of the ItemModels or StudentResultsModels 
 * associated with an AssessmentAnalysisModel have changed in some way.
 * 
 * <p>All analysis-related events are a sub-type of AnalysisModelEvent 
 * (see AnalysisModelAdapter and AnalysisModelListener).</p>
 */
public class AnalysisModelEvent extends EventObject 
{
    private static final long serialVersionUID = 1L;

    /**
     * At most one of item and results is set by the constructors; the other stays null.
     */
    protected ItemModel item;
    /**
     * Stays 0 when the model-only constructor is used, so a 0 here does not by itself mean that
     * row 0 changed.
     */
    protected int rowNum;
    protected StudentResultsModel results;

    
    /**
     * Construct a notification event occurence using the AssessmentAnalysisModel. The listener(s) will be notified of 
     * any event that occurs on objects associated with this AssessmentAnalysisModel.
     * 
     * @param model The AssessmentAnalysisModel.
     * @see EventObject#EventObject(Object)
     */
    public AnalysisModelEvent(AssessmentAnalysisModel model) 
    {
        super(model);
    }

    /**
     * Construct a notification event using the AssessmentAnalysisModel for the specifed ItemModel and specified row
     * number. The listener(s) will be notified of any event that occurs for the given ItemModel and row number.
     * 
     * @param model The AssessmentAnalysisModel.
     * @param item The itemModel that has changed.
     * @param rowNum The row number of the ItemModel that has changed.
     * @see AnalysisModelEvent#AnalysisModelEvent(AssessmentAnalysisModel)
     */
    public AnalysisModelEvent(AssessmentAnalysisModel model, ItemModel item, int rowNum) 
    {
        // The model becomes the event source returned by getAssessmentAnalysisModel.
        super(model);
        this.item = item;
        this.rowNum = rowNum;
    }

    /**
     * Construct a notification event using the AssessmentAnalysisModel for the specifed StudentResultsModel and 
     * specified row number. The listener(s) will be notified of any event that occurs for the given StudentResultsModel
     * and row number.
     * 
     * @param model The AssessmentAnalysisModel.
     * @param results The StudentResultsModel that has changed.
     * @param rowNum The row number of the StudentResultsModel that has changed.
     * @see AnalysisModelEvent#AnalysisModelEvent(AssessmentAnalysisModel)
     */
    public AnalysisModelEvent(AssessmentAnalysisModel model, StudentResultsModel results, int rowNum) 
    {
        super(model);
        this.results = results;
        this.rowNum = rowNum;
    }

    /**
     * Get the AssessmentAnalysisModel associated with this event.
     * 
     * @return The AssessmentAnalysisModel associated with this event.
     * @see EventObject#getSource()
     */
    public AssessmentAnalysisModel getAssessmentAnalysisModel() 
    {
        // The cast holds because every constructor passes an AssessmentAnalysisModel to super.
        return (AssessmentAnalysisModel) this.source;
    }

    /**
     * Get the ItemModel associated with this event.
     * 
     * @return The ItemModel associated with this event or `null` if no ItemModel to be associated.
     */
    public ItemModel getItemModel() 
    {
        return this.item;
    }

    /**
     * Get the row number of the row provided. The returned row could be for the AssessmentAnalysisModel, an ItemModel, 
     * or a StudentResultsModel.
     * 
     * @return The row number of the row provided.
     */
    public int getRowNum() 
    {
        return this.rowNum;
    }

    /**
     * Get the StudentResultsModel associated with this event.
     * 
     * @return A StudentResultsModel or `null` if no StudentResultsModel to be associated.
     */
    public StudentResultsModel getStudentResultsModel() 
    {
        return this.results;
    }

}
