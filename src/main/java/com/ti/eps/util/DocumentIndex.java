package com.ti.eps.util;

/**
 * Manages the global counter used to tag documents in a lightweight way
 */
public class DocumentIndex
{
	/**
	 * Plain static counter with no synchronization; callers share it across the whole program.
	 */
	public static int m_index = 0;
	
	public static int getIndex()
	{
		return m_index;
	}

	public static int increment()
	{
		m_index++;
		return m_index;
	}

	public static void setIndex(int index)
	{
		m_index = index;
	}
}
