/*
 * Calculator datum for TI-83 Plus files whose constructors pass calculator type, name, type code,
 * data and, optionally, version and flags straight to CalcDatum.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;

public class TI83PlusDatum extends CalcDatum {
	private static final long serialVersionUID = 1L;

	public TI83PlusDatum(final int calcType, final byte[] name, final int type,
	        final byte[] value) {
		super(calcType, name, type, value);
	}

	public TI83PlusDatum(final int calcType, final byte[] name, final int type,
	        final byte[] value, final int version, final int flags) {
		super(calcType, name, type, value, version, flags);
	}
}
