/*
 * Builds Swing formatter factories for numeric text fields, pairing an edit pattern with a display
 * pattern and holding the pattern constants callers pass in. The factory shows the display pattern
 * while the field is unfocused and the edit pattern while typing, e.g. 1234.5 shows as "1,234.5"
 * with DISPLAY_DECIMAL_1_DIGITS.
 */
package com.ti.eps.content.dataModel.analysis;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class FormUtilities {
	public static final String EDIT_DECIMAL_3_DIGITS = "#0.0##";
	public static final String EDIT_DECIMAL_2_DIGITS = "#0.0#";
	public static final String EDIT_DECIMAL_1_DIGITS = "#0.0";
	public static final String EDIT_NO_DECIMALS = "#0";
	public static final String DISPLAY_DECIMAL_3_DIGITS = "#,##0.0##";
	public static final String DISPLAY_DECIMAL_2_DIGITS = "#0.0#";
	public static final String DISPLAY_DECIMAL_1_DIGITS = "#,##0.0";
	public static final String DISPLAY_NO_DECIMALS = "#,##0";
	private static NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
	public static DefaultFormatterFactory getFormatterFactory(String editPattern, String displayPattern) {
		NumberFormatter editFormatter = new NumberFormatter(new DecimalFormat(editPattern));
		NumberFormatter displayFormatter = new NumberFormatter(new DecimalFormat(displayPattern));
		editFormatter.setValueClass(Double.class);
		displayFormatter.setValueClass(Double.class);
		// With invalid input disallowed, a keystroke that would make the text unparseable by the
		// pattern is rejected at once.
		editFormatter.setAllowsInvalid(false);
		displayFormatter.setAllowsInvalid(false);
		// Arguments are default, display, edit, so the edit formatter also serves as the fallback
		// formatter.
		return new DefaultFormatterFactory(editFormatter, displayFormatter, editFormatter);
	}
}
