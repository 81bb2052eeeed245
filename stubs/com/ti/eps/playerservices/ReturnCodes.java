// Stand-in for the return codes of the maker's PlayerServices converter library (native, not rebuilt):
// the codes PSModule answers with; the analysis model reads them by reflection to name an error.
package com.ti.eps.playerservices;

public class ReturnCodes {
	/** The conversion succeeded. */
	public static final long PS_OK = 0;

	/** The AppVar file does not exist. */
	public static final long PS_ERR_FILE_NOT_FOUND = 1;

	/** No converter for the named calculator. */
	public static final long PS_ERR_UNKNOWN_DEVICE = 2;

	/** The converter library is not available on this machine. */
	public static final long PS_ERR_CONVERTER_NOT_AVAILABLE = 3;
}
