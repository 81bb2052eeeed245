package com.ti.eps.awt.toolbarCustomizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

/**
 * All changes to the toolbar are managed by changes in the ToolbarCustomizerModel.
 * It contains the following:
 * <li> List of available toobar buttons </li>
 * <li> List of selected toobar buttons </li>
 * <li> List of All buttons (selected and available) </li>
 * <li> Icon display Option: Large image, Small image, or no image</li>
 * <li> Text display Options. None, left, right, top or bottom of image</li>
 * 
 * A toolbar button is added to the ToolbarCustomizerModel by adding a ToolbarItemSettings
 * with addElement(), or by using the addToolbarButton() method which takes each component as
 * a parameter. After the new buttons are added to the model, they will be available in 
 * the View because each of the lists in the model fires a ListDataEvent when the
 * model changes.  See the ListModel and ListDataEvent API information.
 * 
 * Buttons are moved between available and selected lists by using the makeSelected() 
 * and removeSelected() methods.
 * 
 * The values of each of the fields of the ToolbarCustomizerModel are changed by calling
 * the corresponding set methods.
 */
public class ToolbarCustomizerModel {

	/**
	 * List representing all buttons that are currently in either list
	 */
	protected Vector<ToolbarItemSettings> m_all = new Vector<ToolbarItemSettings>();

	/**
	 * List containing only available buttons
	 */
	protected TCButtonListModel m_available = new TCButtonListModel();

	/**
	 * List containing only selected buttons
	 */
	protected TCButtonListModel m_selected = new TCButtonListModel();

	/* 
	protected int m_textOptions - One of:
	 * ToolbarItemSettings.TEXT_OPTION_NO_TEXT 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_RIGHT 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_LEFT 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_TOP 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_BOTTOM
	 */
	protected int m_textOptions = 0;

	/*
	protected int m_iconOptions - One of:
	 * ToolbarItemSettings.ICON_OPTION_LARGE_ICON 
	 * ToolbarItemSettings.ICON_OPTION_SMALL_ICON 
	 * ToolbarItemSettings.ICON_OPTION_NO_ICON 
	 */
	protected int m_iconOptions = 0;

	/**
	 * Button that signifies that the separator should be added to the toolbar at this position
	 */
	protected ToolbarItemSettings m_separatorButton = null;

	/**
	 * Get the ToolbarItemSettings at a particular index.
	 * @param i index into the list of all buttons
	 * @return the button at that index
	 */
	public ToolbarItemSettings getElementAt(int i) {
		return m_all.elementAt(i);
	}

	/**
	 * Set the text options for the ToolbarCustomizerModel. Valid values are:
	 * ToolbarItemSettings.TEXT_OPTION_NO_TEXT 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_RIGHT 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_LEFT 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_TOP 
	 * ToolbarItemSettings.TEXT_OPTION_TEXT_ON_BOTTOM 
	 *
	 * @param textOption
	 */
	public void setTextOptions(int textOption) {
		// Empty lists give size() - 1 = -1, so the event interval is (0, -1).
		m_textOptions = textOption;

		// fire an event to make the view repaint
		m_available.doFireContentsChanged(this, 0, m_available.size() - 1);
		// Both lists are fired because each one renders with the text option; the options never
		// change list contents.
		m_selected.doFireContentsChanged(this, 0, m_selected.size() - 1);
	}

	/**
	 * @return an integer that reflects the model's text options
	 */
	public int getTextOptions() {
		return m_textOptions;
	}

	/**
	 * Set the value for the icon options for the ToolbarCustomizerModel. Valid
	 * values are:<br> ToolbarItemSettings.ICON_OPTION_LARGE_ICON <br>
	 * ToolbarItemSettings.ICON_OPTION_SMALL_ICON <br>
	 * ToolbarItemSettings.ICON_OPTION_NO_ICON <br>
	 *
	 * @param iconOption
	 */
	public void setIconOptions(int iconOption) {
		m_iconOptions = iconOption;

		// fire an event to make the view repaint
		m_available.doFireContentsChanged(this, 0, m_available.size() - 1);
		m_selected.doFireContentsChanged(this, 0, m_selected.size() - 1);
	}

	/**
	 * @return an integer that reflects the model's icon options
	 */
	public int getIconOptions() {
		return m_iconOptions;
	}

	/**
	 * @return the number of toolbar buttons in the model
	 */
	public int getSize() {
		return m_all.size();
	}

	/**
	 * Add a button that will be used as the separator button, and add it to the available list.
	 *
	 * @param button button to add as a separator button
	 */
	public void setSeparatorButton(ToolbarItemSettings button) {
		// The separator goes at index 0 of both lists, so it always sorts before every other
		// button when removeSelected computes positions from m_all order.
		m_all.add(0, button);
		m_available.add(0, button);
		button.setSelected(false);
		// Calling this twice leaves both separator buttons in m_all and the available list, and
		// only the last one is recognised by getSeparatorLabel().
		m_separatorButton = button;
	}

	/**
	 * Add a toolbar button to the end of the model's lists. The order in which buttons
	 * are added determines where a button is put back in the available list when it
	 * is removed from the selected list.
	 *
	 * @param element
	 */
	public void addElement(ToolbarItemSettings element) {
		element.setSelected(false);
		m_all.add(element);
		m_available.addElement(element);
	}

	/**
	 * Add a toolbar button built from the given components.
	 *
	 * @param id string that uniquely identifies this button. This string should match
	 * the ID used in the Toolbar for the corresponding button
	 * @param name name - the text to be shown on the button
	 * @param shortDescription tooltip text
	 * @param longDescription long description text to be used for this button
	 * @param smallIcon small image for the button
	 * @param medIcon medium image for the button
	 * @param largeIcon large image for the button
	 */
	public void addToolbarButton(String id, String name, String shortDescription, String longDescription, Icon smallIcon, Icon medIcon, Icon largeIcon) {
		addElement(new ToolbarItemSettings(id, name, shortDescription, longDescription, smallIcon, medIcon, largeIcon));
	}

	/**
	 * Sets the button with the given id as selected. ToolbarCustomizerView will be updated
	 * appropriately. If the button is already in the selected list, this method does nothing.
	 *
	 * @param buttonID button to move to selected list
	 */
	public void setToolbarButtonSelected(String buttonID) {
		// This walks a snapshot copy, so makeSelected can change m_available during the loop
		// without a ConcurrentModificationException.
		Iterator it = availableIterator();
		while (it.hasNext()) {
			ToolbarItemSettings tis = (ToolbarItemSettings) it.next();
			// Only the first available match is moved. A null buttonID throws NullPointerException
			// here.
			if (buttonID.equals(tis.getID())) {
				//found the button with buttonID, make it selected
				makeSelected(tis);
				return;
			}
		}
	}

	/**
	 * Sets the button with the given id as available. ToolbarCustomizerView will be updated
	 * appropriately. If the button is already in the available list, this method does nothing.
	 *
	 * @param buttonId button to move to available list
	 */
	public void setToolbarButtonAvailable(String buttonId) {
		// This is also a snapshot copy, because removeSelected changes m_selected during the walk.
		Iterator it = selectedIterator();
		while (it.hasNext()) {
			ToolbarItemSettings tis = (ToolbarItemSettings) it.next();
			if (buttonId.equals(tis.getID())) {
				//found the button with buttonId, make it available
				removeSelected(tis);
				return;
			}
		}
	}

	/**
	 * @return an Iterator that allows you to traverse all
	 */
	public Iterator<ToolbarItemSettings> allIterator() {
		return m_all.iterator();
	}

	/**
	 * @return an Iterator that allows you to traverse all selected buttons
	 */
	public Iterator<Object> selectedIterator() {
		// The copy keeps later changes to m_selected out of a caller's iteration.
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < m_selected.size(); i++) {
			list.add(m_selected.elementAt(i));
		}
		return list.iterator();
	}

	/**
	 * @return an Iterator that allows you to traverse all available buttons
	 */
	public Iterator<Object> availableIterator() {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < m_available.size(); i++) {
			list.add(m_available.elementAt(i));
		}
		return list.iterator();
	}

	/**
	 * @return The label for the separator button. If no separator button is currently set, return ""
	 */
	String getSeparatorLabel() {
		// The separator is found by this name, so a normal button with the same name is handled as
		// a separator.
		return m_separatorButton != null ? m_separatorButton.getName() : "";
	}

	/**
	 * Get the available ListModel for this model
	 * @return the available ListModel for this model
	 */
	ButtonListModel getAvailableModel() {
		return m_available;
	}

	/**
	 * Get the selected ListModel for this model
	 * @return the selected ListModel for this model
	 */
	ButtonListModel getSelectedModel() {
		return m_selected;
	}

	/**
	 * Move a button from the available list to the end of the selected list.
	 * @param element Button to make selected
	 */
	ToolbarItemSettings makeSelected(ToolbarItemSettings element) {
		// Appending sets insertIndex to the current size, which is a valid index for add().
		return makeSelected(element, m_selected.size());
	}

	/**
	 * Move a button from the available list into the selected list at position insertIndex
	 * If the element passed in is the separator element, then clone the selected object 
	 * and add the cloned separator to the selected list.
	 * @param element Button to make selected
	 * @param insertIndex position to where the button should be moved
	 */
	ToolbarItemSettings makeSelected(ToolbarItemSettings element, int insertIndex) {
		ToolbarItemSettings returnVal = element;
		try {
			//If we are not dealing with default toolbar separator
			if (element.toString() != getSeparatorLabel()) {
				// only move the element, that's all we  have to do.
				m_available.removeElement(element);
				// insertIndex must be between 0 and m_selected.size(), or add() throws
				// ArrayIndexOutOfBoundsException. By then the element has already left
				// m_available.
				m_selected.add(insertIndex, element);
				element.setSelected(true);
			} else {
				//clone the element, never add the same object to the selected list
				returnVal = (ToolbarItemSettings) element.clone();
				m_selected.add(insertIndex, returnVal);
				returnVal.setSelected(true);
			}
		} catch (CloneNotSupportedException e) {}

		return returnVal;
	}

	/**
	 * Remove a button from the selected list and move it back into the available list.
	 * Move the button in the available list to where the button would originally appear,
	 * if it was not modified.
	 *
	 * @param tis button to remove from the selected list
	 */
	ToolbarItemSettings removeSelected(ToolbarItemSettings tis) {
		ToolbarItemSettings returnVal = tis;
		// remove the element
		m_selected.removeElement(tis);

		// A removed separator clone is simply dropped. The original separator is still in the
		// available list.
		if (tis.toString() != getSeparatorLabel()) {
			// find the element in the original list
			int orig = m_all.indexOf(tis);
			int pos = 0;
			// Finds the first available button added later than tis. For example, if m_all order
			// is A,B,C,D and available holds A,D, returning C gives pos 1, so the result is A,C,D.
			while ((pos < m_available.size()) && (orig >= m_all.indexOf(m_available.elementAt(pos)))) {
				pos++;
			}
			// If tis is not in m_all, orig is -1 and the button is put at the front.
			tis.setSelected(false);

			m_available.add(pos, tis);
		}
		return returnVal;
	}

	/**
	 * A simple class that allows extension of the DefaultListModel.
	 */
	protected class ButtonListModel extends DefaultListModel {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Class that allows for firing events
	 */
	class TCButtonListModel extends ButtonListModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Fire an event. This is a method that allows Model and View in this class to
		 * cause event firing specifically for this class. All this method does is
		 * call the fireContentsChanged() method on the superclass
		 * @param source the source of the event
		 * @param index0 one end of the changed interval
		 * @param index1 the other end of the changed interval
		 */
		void doFireContentsChanged(Object source, int index0, int index1) {
			// fireContentsChanged is protected in AbstractListModel, and this wrapper exposes it
			// to the rest of the package.
			super.fireContentsChanged(source, index0, index1);
		}
	}
}
