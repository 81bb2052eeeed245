/*
 * Replacement for the maker's utility EmptyTransferable (com.ti.education.utils.miscellaneous),
 * which no registry serves: clipboard contents with no data, to empty the clipboard.
 */
package com.ti.education.utils.miscellaneous;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class EmptyTransferable implements Transferable
{
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[0];
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		throw new UnsupportedFlavorException(flavor);
	}
}
