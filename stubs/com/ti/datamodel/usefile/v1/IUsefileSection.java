// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): a section (card) of the
// results, element usefileSection; called members only.
package com.ti.datamodel.usefile.v1;

import java.util.List;

public interface IUsefileSection {
	/** The section number, from 1. */
	Integer getIdentifier();

	/** Live list of the section's items (IUsefileSectionItem). */
	List<IUsefileSectionItem> getUsefileSectionItem();
}
