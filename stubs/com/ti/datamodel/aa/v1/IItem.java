// Replaces the outside analysis binding (com.ti.datamodel.aa.v1): an item's saved settings,
// element item; called members only.
package com.ti.datamodel.aa.v1;

public interface IItem {
	String getId();

	void setId(String id);

	String getExcluded();

	void setExcluded(String excluded);

	Double getMaximumScore();

	void setMaximumScore(Double maximumScore);

	String getCorrectResponse();

	void setCorrectResponse(String correctResponse);
}
