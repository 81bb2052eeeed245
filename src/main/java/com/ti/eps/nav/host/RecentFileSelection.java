package com.ti.eps.nav.host;

import com.ti.eps.nav.host.model.database.ClassEvent;

/**
 * A file on the handhelds that an earlier class event sent or collected; the event is kept so
 * that new actions on the file relate to it.
 */
public class RecentFileSelection extends DeviceFileSelection {
	private static final String EDC_EXTENSION = ".edc";

	private final ClassEvent innerEvent;

	public RecentFileSelection(String fileName, ClassEvent innerEvent) {
		super(fileName);
		this.innerEvent = innerEvent;
	}

	public ClassEvent getInnerEvent() {
		return innerEvent;
	}

	/**
	 * @return whether the file is an assessment document (.edc)
	 */
	public boolean isEdcFile() {
		// The test ignores case, so "Quiz.EDC" counts; a file without a name is never an
		// assessment document.
		return getName() != null && getName().toLowerCase().endsWith(EDC_EXTENSION);
	}
}
