/*
 * Lists the image's paths in a single-selection table of names and alternative-path flags, with
 * buttons to add and remove paths. Data flows two ways. documentChanged applies document events
 * (image set, path added, removed, made active, flag changed) to the table. Button presses,
 * selection changes and flag edits go out as PathInfoEvents to listeners registered through
 * addPathInfoListener. The new-path button only fires PATH_ADDED with an unnamed PathInfo; a row
 * appears when the document reports the added path back. refreshActionState enables the remove
 * button only while a row is selected.
 */
package com.ti.eps.awt.imageEditor.pathEditor;

import com.ti.eps.awt.imageEditor.ImageEditorDocumentChangeEvent;
import com.ti.eps.awt.imageEditor.ImageEditorDocumentListener;
import com.ti.eps.awt.imageEditor.Path;
import com.ti.eps.awt.imageEditor.resources.ResourceManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The PathEditor class provides a GUI interface for managing paths within an image file.
 * It allows a user to create new paths, delete paths, enable paths for generating alternative
 * paths, and define the name of each path.
 */
public class PathEditor extends JPanel implements ImageEditorDocumentListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds PathInfoListener registrations for firePathInfoChanged. It is transient, so it is not
	 * written when the panel is serialized.
	 */
	protected transient EventListenerList m_listenerList = new EventListenerList();
	/**
	 * Bounds, in rows, on the scroll viewport height computed in
	 * getPreferredScrollableViewportSize.
	 */
	static final int MIN_ROWS = 2;
	static final int MAX_ROWS = 3;
	JTable m_table;
	JButton m_pickButton;
	JButton m_removeButton;
	
	public PathEditor() {
		// Use a vertically-oriented box layout for the components
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		PathModel model = new PathModel();
		
		m_table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredScrollableViewportSize() {
				// Show at least MIN_ROWS and no more than MAX_ROWS
				Dimension sz = new Dimension(getPreferredSize());
				// Clamps the table's preferred height to between MIN_ROWS and MAX_ROWS rows. With
				// a row height of 16 and a margin of 1, a single-row table of height 17 is raised
				// to 34, and a ten-row table is cut to 51.
				if (sz.getHeight() < MIN_ROWS*(getRowHeight()+getRowMargin()) )
					sz.height = MIN_ROWS*(getRowHeight()+getRowMargin());
				else if (sz.getHeight() > MAX_ROWS*(getRowHeight()+getRowMargin()) )
					sz.height = MAX_ROWS*(getRowHeight()+getRowMargin());

				return sz;
			}
		};
		// Single selection lets getSelectedRow identify the one active path.
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(m_table));
		// Must run before refreshActionState, which uses m_removeButton created here.
		add(createPathButtons());
				
		getSelectionModel().addListSelectionListener(new TableSelectionListener());
		model.addTableModelListener(new PathModelListener());
		
		refreshActionState();
	}
	
	/**
	 * Returns the table's selection model.
	 */
	public ListSelectionModel getSelectionModel() {
		return m_table.getSelectionModel();
	}
	
	public void addPath(PathInfo pathInfo) {
		// Appends, since the current row count is the index past the last row.
		addPath(pathInfo, ((PathModel)m_table.getModel()).getRowCount());
	}
	
	public int getSelectedRow() {
		int selectedRow = m_table.getSelectedRow();
		// Clamps a stale selection index to the last row. A value of -1 (no selection) passes
		// through unchanged.
		if (selectedRow >= m_table.getRowCount()) {
			selectedRow = m_table.getRowCount()-1;
		}
		return selectedRow;
	}
	
	public void addSelectedPath(PathInfo pathInfo) {
		// Inserts below the selected row. With no selection, -1 + 1 puts the new path at the top.
		addPath(pathInfo, getSelectedRow()+1);
	}
	
	public void addPath(PathInfo pathInfo, int index) {
		((PathModel)m_table.getModel()).insertRow(index, pathInfo.getPathData());
		// Selecting the new row triggers TableSelectionListener, which sends PATH_SELECTED for it.
		m_table.getSelectionModel().setSelectionInterval(index, index);
		refreshActionState();
	}
	
	
	public void removeAllPaths() {
		// Removes from the last row down, so each removal leaves the indices still to visit
		// unchanged.
		for (int i=((PathModel)m_table.getModel()).getRowCount()-1; i>= 0; i--) {
			removePath(i);
		}
	}
	
	public void removeSelectedPath() {
		removePath(getSelectedRow());
	}
	
	public void removePath(int index) {
		// A missing name (-1 from getRowForPath) or an empty selection makes removal a no-op.
		if (index < 0) {
			return;
		}
		((PathModel)m_table.getModel()).removeRow(index);

		// Update the selection if necessary
		if (m_table.getRowCount() > 0 )
		{
			int selectedIndex = index;
			// Keeps the selection on the row that slid into the removed slot, or on the new last
			// row. With 3 rows, removing index 2 selects 1, while removing index 0 selects the new
			// row 0.
			if (index > (m_table.getRowCount()-1)) {
				selectedIndex = m_table.getRowCount()-1;
			}
			m_table.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
		}
		
		refreshActionState();
	}
	
	public void removePath(String name) {
		// Does nothing if no row has this name, which happens when the remove button already
		// deleted the row before the document reported it.
		removePath(((PathModel)m_table.getModel()).getRowForPath(name));
	}
	
	public void setActivePath(int index) {
		getSelectionModel().setSelectionInterval(index, index);
	}
	
	public void setActivePath(String name) {
		if (name != null) {
			setActivePath(((PathModel)m_table.getModel()).getRowForPath(name));
		}
		else {
			setActivePath(-1);
		}
	}
	
	/**
	 * Method to create the buttons for performing path actions.
	 */
	protected JComponent createPathButtons()
	{
    	JPanel pathButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    	// Both buttons are kept in fields so documentChanged and refreshActionState can enable or
    	// disable them.
    	m_pickButton = ResourceManager.createButton("ImageEditor.pathEditor.newPathButton");
    	m_pickButton.addActionListener(new NewPathActionListener());
    	
    	m_removeButton = ResourceManager.createButton("ImageEditor.pathEditor.removePathButton");
    	m_removeButton.addActionListener(new RemovePathActionListener());
    	
     	pathButtons.add(m_pickButton);
    	pathButtons.add(m_removeButton);

    	return pathButtons;		
	}
	
	/**
	 * Implement ImageEditorDocumentListener interface
	 */
	public void documentChanged(ImageEditorDocumentChangeEvent event) {
		PathModel model = (PathModel)m_table.getModel();

		// Update the model to show the selected path
		if (event.hasImageChanged()) {
			Image image = (Image)event.getChangedObject();
			// New paths can be requested only while the document has an image.
			m_pickButton.setEnabled(image != null);
		}
		
		else if (event.hasPathBeenAdded()) {
			String pathName = ((Path)event.getChangedObject()).getName();
			// Skips paths already listed by name, so a path reported twice gets one row.
			if (model.getRowForPath(pathName) == -1) {
				// New rows start with the flag off and are placed after the selected row, then
				// selected by addPath.
				addSelectedPath(new PathInfo(pathName, false, null));
			}
			makeSelectedVisible();
		}

		else if (event.hasPathBeenRemoved()) {
			String pathName = ((Path)event.getChangedObject()).getName();
			removePath(pathName);
			makeSelectedVisible();
		}
		
		else if (event.hasActivePathChanged()) {
			Path selectedPath = (Path)event.getChangedObject();
			if (selectedPath != null) {
				String pathName = selectedPath.getName();
				setActivePath(pathName);
				makeSelectedVisible();
			}
			else {
				setActivePath((String)null);
			}
		}
		
		else if (event.hasPathGenAltsBeenUpdated()) {
			Path newPath = (Path)event.getChangedObject();
			if (newPath != null) {
				String pathName = newPath.getName();
				// Column 1 holds the flag as a Boolean. It is written only when it differs, since
				// setValueAt fires an UPDATE that PathModelListener turns into PATH_MODIFIED, and
				// rewriting an equal value would send a needless change back.
				Boolean value1 = (Boolean)model.getValueAt(model.getRowForPath(pathName), 1);
				boolean flag = value1.booleanValue();
				if (flag != newPath.isGenAlts()) {
					model.setValueAt(new Boolean(newPath.isGenAlts()), model.getRowForPath(pathName), 1);
				}
			}
		}
	}
	
	protected void makeSelectedVisible() {
		Rectangle selectedRect = m_table.getCellRect(getSelectedRow(), 0, true);
		m_table.scrollRectToVisible(selectedRect);
	}
	
	protected void refreshActionState() {
   		// Only enable remove path button if a path has been selected
		if (getSelectedRow() >= 0) {
			m_removeButton.setEnabled(true);
		}
		else {
			m_removeButton.setEnabled(false);
		}	
	}
	
    /**
     * Add pathInfo listener.
     *
     * @param listener Pathinfo listener.
     */
    public void addPathInfoListener( PathInfoListener listener )
    {
    	m_listenerList.add( PathInfoListener.class, listener );
    }

    /**
     * Remove pathInfo listener.
     *
     * @param listener Pathinfo listener.
     */
    public void removePathInfoListener( PathInfoListener listener )
    {
    	m_listenerList.remove( PathInfoListener.class, listener );
    }

    /**
     * Fire pathInfo changed event.
     *
     * @param source Source of the event.
     * @param type Type of the change.
     * @param changedObject The new pathInfo.
     */
    protected void firePathInfoChanged(	Object source, int type, Object changedObject )
    {
        // EventListenerList stores alternating class and listener entries, hence stepping by 2
        // from length - 2. The event is created once, on the first matching listener, and shared
        // by all.
        Object [] listeners = m_listenerList.getListenerList ();
        PathInfoEvent pathInfoEvent = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
            if ( listeners[i] == PathInfoListener.class ) {
                if (pathInfoEvent == null) {
                    pathInfoEvent = new PathInfoEvent( source, type, changedObject );
                }
                ((PathInfoListener)listeners[i+1]).pathInfoChanged( pathInfoEvent );
            }
        }
    }
    
    /**
     * Get the path information for the specified row.
     *
     */
    public PathInfo getPathInfo(int rowIndex)
    {
    	PathModel model = (PathModel)m_table.getModel();
    	// Reads the row's name and flag. A null path value becomes an empty array inside PathInfo.
    	return new PathInfo((String)model.getValueAt(rowIndex, 0), (Boolean)model.getValueAt(rowIndex, 1), null);
    }
        
    /**
     * Action listener for new path button
     *
     */
    protected class NewPathActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
        	grabFocus();
    		PathInfo pathInfo = new PathInfo(null, false, null);
    	    firePathInfoChanged(this, PathInfoEvent.PATH_ADDED, pathInfo);
        }
    }
    
    /**
     * Action listener for remove path button 
     *
     */
    protected class RemovePathActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
        	grabFocus();
        	// Read before removal, because removing the row changes which row is selected.
        	PathInfo pathInfo = getPathInfo(getSelectedRow());
    		removeSelectedPath();         		
    	    firePathInfoChanged(this, PathInfoEvent.PATH_REMOVED, pathInfo);
        }
    }
    
	protected class PathModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Header titles for the name and flag columns, looked up through ResourceManager.
		 */
		final String[] columnNames = {
				ResourceManager.getString("ImageEditor.pathEditor.correctPaths.title"),
				ResourceManager.getString("ImageEditor.pathEditor.allPossiblePaths.title")
				};

		public PathModel() {
			super();
			setColumnIdentifiers(columnNames);
		}
		
		protected int getRowForPath(String pathName) {
			Vector dataVector = getDataVector();
			for (int i=0; i<dataVector.size(); i++) {
				// Returns the first row whose name equals pathName, or -1 when none does.
				if ( ((String)((Vector)dataVector.get(i)).get(0)).equals(pathName)) {
					return i;
				}
			}
			return -1;
		}

	    @Override
		public Class<?> getColumnClass(int col) {
			// The column class is taken from the value in row 0, so the Boolean flag column is
			// shown with a check box.
			return getValueAt(0, col).getClass();
	    }

	    @Override
		public boolean isCellEditable(int row, int col) {
	    	// Only the flag column can be edited. Each edit produces the UPDATE handled by
	    	// PathModelListener.
	    	if (col == 1) {
	    		return true;
	    	}
	        return false;
	    }
	}

	/**
     * List selection listener to find out when the selected path changes.
     * This is relevant if the selection changes between already created
     * paths
     *
     */
	protected class TableSelectionListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
	    {
			grabFocus();
				
	        // Waits for the selection to settle, so each completed change sends one event.
	        if (e.getValueIsAdjusting()) {
	            return;
	        }

	        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
	        if (lsm.isSelectionEmpty()) {
	    	    // An empty selection is reported as PATH_SELECTED with a null changed object.
	    	    firePathInfoChanged(this, PathInfoEvent.PATH_SELECTED, null);
	        }
	        else {
		    	try {
		    		// If reading the row throws, the exception is caught and no event is sent.
		    		PathInfo pathInfo = getPathInfo(getSelectedRow());
		    		firePathInfoChanged(this, PathInfoEvent.PATH_SELECTED, pathInfo);
			    }
			    catch (Exception exception) {
			    }
	        }
	    }
	}
	
	protected class PathModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent e) {
			grabFocus();

			// Notify any listeners that the path information has changed
			switch (e.getType()) {
			case TableModelEvent.UPDATE:
				// A single-cell edit affects one row, so the first row of the event is the edited
				// path.
				int row = e.getFirstRow();
		    	PathInfo pathInfo = getPathInfo(row);
				firePathInfoChanged(this, PathInfoEvent.PATH_MODIFIED, pathInfo);
				break;
			// Insertions and deletions send nothing here: PATH_ADDED and PATH_REMOVED come from
			// the button listeners, and document-driven changes are not echoed back.
			case TableModelEvent.INSERT:	// Handled elsewhere with special method
			case TableModelEvent.DELETE:	// Handled elsewhere with special method
				break;
		}
	}
}
}
