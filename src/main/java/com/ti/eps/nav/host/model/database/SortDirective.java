package com.ti.eps.nav.host.model.database;

/** Directive for sorted SQL queries.
 *
 * Preconditions:  None.
 *
 * Invariants:  None.
 *
 * Postconditions:  None.
 */
enum SortDirective {
	// enum entries for sort directions that program can use directly
        ASCENDING("ASC"),
        DESCENDING("DESC"),
        NONE("");

	// instance fields
        private String value;

	// construct directive from integer value
	// actually, simple __value < 0__ implies __descending__ .
	static SortDirective fromIntValue (int value) {
		// Zero maps to NONE, whose string form is empty, so no sort keyword is added to the SQL.
		SortDirective result = NONE;

		if(value > 0){
			result = ASCENDING;
		}else if(value < 0){
			result = DESCENDING;
		}
		return result;
	}

	// ctor
    SortDirective (String value) {
        this.value = value;
    }

	// return the string-value of this sort directive
	@Override
	public String toString () {
	    // The SQL keyword, so the directive can be concatenated straight into ORDER BY text.
	    return value;
    }
}
