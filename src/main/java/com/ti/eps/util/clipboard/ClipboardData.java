package com.ti.eps.util.clipboard;

import java.awt.datatransfer.Transferable;

/**
 * This class encapsulates all data transfer vehicles
 */
public class ClipboardData
{
	Transferable m_data;

	public ClipboardData(Transferable contents)
	{
		setContents(contents);
	}

	/**
	 * Overload, not an override of Object.equals; it compares only the flavor lists in order,
	 * never the data itself.
	 */
	public boolean equals(ClipboardData other)
	{
		boolean out = false;

		if (m_data == null)
		{
			if (other.m_data == null)
				out = true; // same
			else
				out = false; // different
		}
		else
		{
			if (other.m_data == null)
				out = false; // different
			else
			{
				// compare all of the data flavors
				out = true;

				// compare the number of data flavors
				if (m_data.getTransferDataFlavors().length != other.m_data
						.getTransferDataFlavors().length)
					out = false; // different - not the same number of flavors
				else
				{
					// Stops at the first flavor that differs.
					for (int i = 0; (out == true)
							&& (i < m_data.getTransferDataFlavors().length); i++)
					{
						out = out
								& m_data.getTransferDataFlavors()[i]
										.equals(other.m_data
												.getTransferDataFlavors()[i]);
					}
				}
			}
		}
		return out;
	}

	public Transferable getContents()
	{
		return m_data;
	}

	public void setContents(Transferable newValue)
	{
		m_data = newValue;
	}
}//end class ClipboardData
