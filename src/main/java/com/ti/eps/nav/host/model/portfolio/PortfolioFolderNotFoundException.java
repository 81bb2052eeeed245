package com.ti.eps.nav.host.model.portfolio;

import java.io.IOException;

public class PortfolioFolderNotFoundException extends IOException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg the path of the missing folder
	 */
	public PortfolioFolderNotFoundException(String msg)
	{
		super(msg);
	}
	
	public String getPath()
	{
		// The path is stored as the exception message, so getPath returns exactly the string given
		// to the constructor.
		return getMessage();
	}
	
}
