/*
 * Holds one calculator variable by passing its calculator type, name bytes, type code and data
 * bytes straight to CalcDatum.
 */
package com.ti.eps.awt.imageIO.iof.TI83;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;

public class TI83Datum extends CalcDatum {
	private static final long serialVersionUID = 1L;

	//
	// Constructs a variable
	//
	public TI83Datum(int calcType,  byte name[], int type, byte data[]) {
		super(calcType, name, type, data);
	}
}
