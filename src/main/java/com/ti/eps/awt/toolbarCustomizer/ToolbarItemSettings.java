package com.ti.eps.awt.toolbarCustomizer;

import javax.swing.Icon;

/**
 * ToolbarItemSettings models a single button that might go into a toolbar. A user
 * of ToolbarItemSettings will add several instances of ToolbarItemSettings to the
 * model, and then rebuild the JToolbar using the changes to the item list. 
 */
public class ToolbarItemSettings implements Cloneable {

	/**
	 * TEXT_ and ICON_ values overlap, for example 0 is both NO_TEXT and LARGE_ICON, so each must
	 * be passed only to its own setter.
	 */
	public static final int TEXT_OPTION_NO_TEXT = 0;
	public static final int TEXT_OPTION_TEXT_ON_RIGHT = 1;
	public static final int TEXT_OPTION_TEXT_ON_LEFT = 2;
	public static final int TEXT_OPTION_TEXT_ON_TOP = 3;
	public static final int TEXT_OPTION_TEXT_ON_BOTTOM = 4;
	public static final int ICON_OPTION_LARGE_ICON = 0;
	public static final int ICON_OPTION_SMALL_ICON = 1;
	public static final int ICON_OPTION_NO_ICON = 2;

	//id of this button
	String m_id;
	//name of this button
	String m_name;
	//short description of this button (tooltip)
	String m_shortDescription;
	//long description of this button (for long help)
	String m_longDescription;
	//small icon for this button
	Icon m_smallIcon;
	//medium icon for this button
	Icon m_medIcon;
	//large icon for this button
	Icon m_largeIcon;
	//boolean flag that indicates whether this button is selected
	boolean m_isSelected;

	/**
	 * Constructor for this class. Used to create a toolbar button item with the given attributes.
	 *
	 * @param id ID of this button
	 * @param name name of this button
	 * @param shortDescription short description of this button (tooltip)
	 * @param longDescription long description of this button (for long help)
	 * @param smallIcon small icon for this button
	 * @param medIcon medium icon for this button
	 * @param largeIcon large icon for this button
	 */
	public ToolbarItemSettings(String id, String name, String shortDescription, String longDescription, Icon smallIcon, Icon medIcon, Icon largeIcon) {
		m_id = id;
		m_name = name;
		m_shortDescription = shortDescription;
		m_longDescription = longDescription;
		m_smallIcon = smallIcon;
		m_medIcon = medIcon;
		m_largeIcon = largeIcon;
		m_isSelected = false;
	}

	/**
	 * Create and return a copy of this ToolbarItemSettings
	 *
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone() already copies every field, so the assignments below repeat that. Icons
		// and strings are shared with the copy, not duplicated.
		ToolbarItemSettings newValue = (ToolbarItemSettings) super.clone();
		newValue.m_id = m_id;
		newValue.m_name = m_name;
		newValue.m_shortDescription = m_shortDescription;
		newValue.m_longDescription = m_longDescription;
		newValue.m_smallIcon = m_smallIcon;
		newValue.m_medIcon = m_medIcon;
		newValue.m_largeIcon = m_largeIcon;
		newValue.m_isSelected = m_isSelected;
		return newValue;
	}

	/**
	 * @return the id of this toolbar button item
	 */
	public String getID() {
		return m_id;
	}

	/**
	 * @return the name of this ToolBarItem
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @return the short description of this ToolBarItem
	 */
	public String getShortDescription() {
		return m_shortDescription;
	}

	/**
	 * @return the long description of this ToolBarItem
	 */
	public String getLongDescription() {
		return m_longDescription;
	}

	/**
	 * Returns the icon of this item (large, small or none) depending on which of 
	 * the three options is selected. If the option passed in is not one of the 3
	 * valid options, then the method returns null.
	 * @param option
	 * @return icon option for this item
	 */
	public Icon getIcon(int option) {
		switch (option) {
		case ToolbarItemSettings.ICON_OPTION_LARGE_ICON:
			// ICON_OPTION_LARGE_ICON is 0, the model's default, so a new model shows large icons.
			// m_medIcon is never returned.
			return m_largeIcon;
		case ToolbarItemSettings.ICON_OPTION_SMALL_ICON:
			return m_smallIcon;
		case ToolbarItemSettings.ICON_OPTION_NO_ICON:
			return null;
		}
		// Any unknown option gives no icon, the same result as ICON_OPTION_NO_ICON.
		return null;
	}

	/**
	 * Returns a boolean representing whether or not this button is selected. 
	 * @return true if this button is selected.
	 */
	public boolean isSelected() {
		return m_isSelected;
	}

	/**
	 * Set the selection state of this button.
	 * @param selected button state <code>boolean</code> 
	 */
	void setSelected(boolean selected) {
		this.m_isSelected = selected;
	}

	/**
	 * @return the name of this button
	 */
	public String toString() {
		// The model uses this as the separator test, so the name also works as identity for
		// separators.
		return m_name;
	}

}
