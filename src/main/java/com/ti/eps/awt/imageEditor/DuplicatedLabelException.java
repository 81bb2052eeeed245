/*
 * Checked exception whose message is the text given by the thrower.
 */
package com.ti.eps.awt.imageEditor;

public class DuplicatedLabelException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DuplicatedLabelException(String moreInfo)
	{
		super(moreInfo);
	}
}
