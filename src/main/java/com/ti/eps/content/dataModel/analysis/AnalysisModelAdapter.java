package com.ti.eps.content.dataModel.analysis;

/**
 * Provide a default, empty implementation of the AnalysisModelListener interface.
 * 
 * @see AnalysisModelListener
 */
public class AnalysisModelAdapter implements AnalysisModelListener 
{

	 /**
     * Override this method to be notified when the data in the AssessmentAnalysisModel's ItemModels change.
     * @param e Provides information about the changed ItemModel.
     * @see AnalysisModelListener#analysisDataChanged(AnalysisModelEvent)
     * @see AnalysisModelAdapter#analysisModelChanged(AnalysisModelEvent)
     */
	public void analysisDataChanged(AnalysisModelEvent e) 
	{
		// Every specific notification funnels into analysisModelChanged, so a subclass that
		// overrides only that method sees all events.
		analysisModelChanged(e);
	}

	 /**
     * Override this method to be notified for all events emitted from the associated AssessmentAnalysisModel.
     * @param e Ignored.
     */
	public void analysisModelChanged(AnalysisModelEvent e) 
	{
	}

	 /**
     * Override this method to be notified when a student's assignment changes.
     * @param e Provides information about the assignment that changed.
     * @see AnalysisModelListener#assignmentChanged(AnalysisModelEvent)
     * @see AnalysisModelAdapter#analysisModelChanged(AnalysisModelEvent)
     */
	public void assignmentChanged(AnalysisModelEvent e) 
	{
		// A subclass that overrides this method without calling super stops the funnel into
		// analysisModelChanged for this event type.
		analysisModelChanged(e);
	}

	/**
     * Override this method to be notified when a new ItemModel is added to the AssessmentAnalysisModel.
     * @param e Provides information about the added ItemModel.
     * @see AnalysisModelListener#itemModelAdded(AnalysisModelEvent)
     * @see AnalysisModelAdapter#analysisModelChanged(AnalysisModelEvent)
     */
	public void itemModelAdded(AnalysisModelEvent e) 
	{
		// Funnels to the catch-all handler unless overridden.
		analysisModelChanged(e);
	}

	/**
     * Override this method to be notified when an ItemModel is removed from the AssessmentAnalysisModel.
     * @param e Provides information about the removed ItemModel.
     * @see AnalysisModelListener#itemModelRemoved(AnalysisModelEvent)
     * @see AnalysisModelAdapter#analysisModelChanged(AnalysisModelEvent)
     */
	public void itemModelRemoved(AnalysisModelEvent e) 
	{
		// Funnels to the catch-all handler unless overridden.
		analysisModelChanged(e);
	}

	/**
     * Override this method to be notified when a new StudentResultsModel is added to the AssessmentAnalysisModel.
     * @param e Provides information about the added StudentResultsModel.
     * @see AnalysisModelListener#studentResultsModelAdded(AnalysisModelEvent)
     * @see AnalysisModelAdapter#analysisModelChanged(AnalysisModelEvent)
     */
	public void studentResultsModelAdded(AnalysisModelEvent e) 
	{
		// Funnels to the catch-all handler unless overridden.
		analysisModelChanged(e);
	}

	/**
     * Override this method to be notified when a StudentResultsModel is removed from the AssessmentAnalysisModel.
     * @param e Provides information about the removed StudentResultsModel.
     * @see AnalysisModelListener#studentResultsModelRemoved(AnalysisModelEvent)
     * @see AnalysisModelAdapter#analysisModelChanged(AnalysisModelEvent)
     */
	public void studentResultsModelRemoved(AnalysisModelEvent e) 
	{
		// Funnels to the catch-all handler unless overridden.
		analysisModelChanged(e);
	}
}
