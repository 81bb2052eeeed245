package com.ti.eps.content.dataModel.analysis;

import java.util.EventListener;

/**
 * A listener interface for receiving AnalysisModelEvents.
 */
public interface AnalysisModelListener extends EventListener 
{
	/**
	 * Notifies interested parties of a change to one or more ItemModels in the AssessmentAnalysisModel.
	 * @param e Indicates the ItemModel that has changed and the row in which it resides.
	 * @see AnalysisModelAdapter#analysisDataChanged(AnalysisModelEvent)
	 */
	public void analysisDataChanged(AnalysisModelEvent e);
	
	/**
	 * Notifies interested parties of a change to one or more StudentResultsModels in the AssessmentAnalysisModel.
	 * 
	 * @param e Indicates the StudentResultsModel that has changed and the row in which it resides.
	 * @see AnalysisModelAdapter#assignmentChanged(AnalysisModelEvent)
	 */
	public void assignmentChanged(AnalysisModelEvent e);

	/**
     * Notifies interested parties of the addition of a new ItemModel to the AssessmentAnalysisModel.
     * @param e Indicates the ItemModel that has been added.
     * @see AnalysisModelAdapter#itemModelAdded(AnalysisModelEvent)
     */
	public void itemModelAdded(AnalysisModelEvent e);

	/**
	 * Notifies interested parties of the removal of an ItemModel from the AssessmentAnalysisModel.
	 * @param e Indicates the ItemModel that has been removed.
     * @see AnalysisModelAdapter#itemModelRemoved(AnalysisModelEvent)
	 */
	public void itemModelRemoved(AnalysisModelEvent e);

	/**
     * Notifies interested parties of the addition of a StudentResultsModel to the AssessmentAnalysisModel.
     * @param e Indicates the StudentResultsModel that has been added.
     * @see AnalysisModelAdapter#studentResultsModelAdded(AnalysisModelEvent)
	 */
	public void studentResultsModelAdded(AnalysisModelEvent e);

	/**
     * Notifies interested parties of the removal of a StudentResultsModel from the AssessmentAnalysisModel.
     * @param e Indicates the StudentResultsModel that has been removed.
     * @see AnalysisModelAdapter#studentResultsModelRemoved(AnalysisModelEvent)
     */
	public void studentResultsModelRemoved(AnalysisModelEvent e);

}
