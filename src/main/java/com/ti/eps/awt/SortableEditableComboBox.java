/*
 * Editable combo box backed by a list kept in insertion order. After each change, init shows a
 * copy sorted case-insensitively. An optional cap truncates the list from the end. getList first
 * folds the current text into the list: it replaces a case-insensitive match or appends the text,
 * and over the cap it evicts the first entry, keeping a leading default when alwaysShowDefault is
 * set.
 */
package com.ti.eps.awt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

public class SortableEditableComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;
	private List<String> m_originalList;
	private int m_maxItems;
	private String m_defaultValue;
	private boolean m_alwaysShowDefault;
	private boolean m_limitSize;

	public SortableEditableComboBox()
	{
		super();
		m_originalList = new Vector<String>();
		m_maxItems = 0;
		m_defaultValue = null;
		m_alwaysShowDefault = false;
		m_limitSize = false;
		setEditable(true);
	}
	
	public SortableEditableComboBox(String defaultValue, int maxItems)
	{
		// This constructor turns alwaysShowDefault on.
		this(true, defaultValue, maxItems);
	}

	public SortableEditableComboBox(
		boolean alwaysShowDefault,
		String defaultValue,
		int maxItems)
	{
		this();
		m_alwaysShowDefault = alwaysShowDefault;
		// Must follow the flag assignment: a null or empty default resets alwaysShowDefault to
		// false whatever was passed.
		setDefaultValue(defaultValue);
		setMaxItems(maxItems);
	}
	
	public SortableEditableComboBox(List<String> l)
	{
		this();
		setList(l);
		init();
	}
	
	public void setMaxItems(int i)
	{
		m_maxItems = i;
		// setLimitSize can later change the flag independently of this count.
		m_limitSize = m_maxItems > 0;
	}
	
	public int getMaxItems()
	{
		return m_maxItems;
	}
	
	public void setDefaultValue(String value)
	{
		if (value == null || value.equals(""))
		{
			m_alwaysShowDefault = false;
		}
		
		m_defaultValue = value;
	}
	
	public String getDefaultValue()
	{
		return m_defaultValue;
	}
	
	public void setAlwaysShowDefault(boolean b)
	{
		m_alwaysShowDefault = b;
	}
	
	public boolean isAlwaysShowDefault()
	{
		return m_alwaysShowDefault;
	}

	public void setLimitSize(boolean b)
	{
		m_limitSize = b;
	}
	
	public boolean isLimitSize()
	{
		return m_limitSize;
	}
	
	/**
	 * Returns the internal list itself, possibly just changed by updateList; the displayed items
	 * are not rebuilt here.
	 */
	public List<String> getList()
	{
		updateList();
		return m_originalList;
	}
	
	public String getSelectedValue()
	{
		return (String)getSelectedItem();
	}

	public void setList(List<String> l)
	{
		// Copies the argument so later changes to the caller's list don't affect this box.
		m_originalList = new Vector<String>(l);
		init();
	}

	public void addToList(String s)
	{
		// Entries added at the front push others toward the end, where init's truncation removes
		// them.
		m_originalList.add(0, s);
		init();
	}
	
	public void appendToList(String s)
	{
		m_originalList.add(s);
		init();
	}
	
	private void init()
	{
		if (m_limitSize)
		{
			if (m_originalList.size() > m_maxItems)
			{
				// With a cap of 3, [a, b, c, d] becomes [a, b, c]; the stored list stays
				// truncated.
				m_originalList = 
					new Vector<String>(m_originalList.subList(0, m_maxItems));
			}
		}
		
		// Sorting a copy leaves m_originalList in insertion order for the eviction rules in
		// updateList.
		List<String> l = new Vector<String>(m_originalList);

		Collections.sort(l, new MyComparator());

		this.removeAllItems();
		for (int i = 0; i < l.size(); i++)
		{
			this.addItem(l.get(i));
		}		
	}
	
	private void updateList()
	{
		String currentValue = (String)getSelectedItem();
		if (currentValue == null)
		{
			return;
		}
		//Lower-case copy of the list for case-insensitive lookup.
		List<String> lower = new Vector<String>();
		for (String s : m_originalList)
		{
			lower.add(s.toLowerCase());
		}

		if (!lower.contains(currentValue.toLowerCase()))
		{
			m_originalList.add(currentValue);
			//If over the limit remove one
			if (m_limitSize && m_originalList.size() > m_maxItems)
			{
				//Check to see if this needs to stay at top
				if (this.isAlwaysShowDefault()
					&& m_originalList.get(0).equals(m_defaultValue))
				{
					// With default "None", a cap of 2 and [None, x, y], this removes x and leaves
					// [None, y].
					m_originalList.remove(1);
				}
				else
					m_originalList.remove(m_originalList.get(0));
			}
		}
		else //Update it based on what is there
		{
			int index = lower.indexOf(currentValue.toLowerCase());
			// Keeps the typed case: stored "Apple" with current text "apple" becomes "apple".
			m_originalList.set(index, currentValue);
		}				
	}
	
	class MyComparator implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			String s1 = (String) o1;
			String s2 = (String) o2;

			// Compares lower-cased copies, so "Apple" sorts before "banana" even though uppercase
			// letters sort first in plain compareTo.
			return s1.toLowerCase().compareTo(s2.toLowerCase());
		}

		public boolean equals(Object obj)
		{
			return true;
		}
	}
		
}
