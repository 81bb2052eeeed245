/*
 * Lists the student name formats and maps each to the integer code that NameFormatManager's int
 * setter turns back into the same format.
 */
package com.ti.eps.nav.host.actionSupport;

/**
 * Enumerates the name formats
 *
 */
public enum NameFormat {
	FULL_NAME, LASTNAME_FIRSTNAME, USERNAME, DISPLAY_NAME,STUDENT_ID,HIDDEN;
	// values mirror the integer mappings in NameFormatManager
	public int getFormatType(){
		int nFormatType = 0;
		// Codes don't follow declaration order, so ordinal() can't replace this: FULL_NAME has
		// ordinal 0 but yields 2.
		switch(this){
			case HIDDEN:
				nFormatType = 0;
				break;
			case LASTNAME_FIRSTNAME:
				nFormatType = 1;
				break;
			case FULL_NAME:
				nFormatType = 2;
				break;
			case USERNAME:
				nFormatType = 3;
				break;
			case DISPLAY_NAME:
				nFormatType = 4;
				break;
			case STUDENT_ID:
				nFormatType = 5;
				break;
			default:
				nFormatType = 1;
				break;
		}
		return nFormatType;
	}
}
