package com.ti.eps.nav.host.util;

/**
 * The LocalizableRuntimeException class is a RuntimeException that includes an
 * internationalized version of its message, which may be more user-friendly and
 * is meant to "marry" with the user-friendly message displayed in the
 * exception, thus avoiding looking up messages from various l10n properties
 * files.
 */
public class LocalizableRuntimeException extends RuntimeException
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * Stays "" only if a subclass never calls this constructor; otherwise it holds whatever value
	 * was passed in, including null.
	 */
	String						localizedMessage	= "";

	public LocalizableRuntimeException(String message, String localizedMessage)
	{
		super(message);
		this.localizedMessage = localizedMessage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	@Override
	public String getLocalizedMessage()
	{
		return localizedMessage;
	}

	/**
	 * @return boolean value true.
	 */
	public boolean isExternalized()
	{
		return true;
	}
}
