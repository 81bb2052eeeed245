// Replaces the outside analysis binding (com.ti.datamodel.aa.v1.adapter.tieps_aa_v1): the element
// item (@id, @excluded, @maximumScore, @correctResponse).
package com.ti.datamodel.aa.v1.adapter.tieps_aa_v1;

import com.ti.datamodel.aa.v1.IItem;
import com.ti.xml.binder.bind.BoundElement;

public class Item extends BoundElement implements IItem {
	static final String TAG = "item";

	public Item() {
		super(TAG);
	}

	public String getId() {
		return attr("id");
	}

	public void setId(String id) {
		setAttr("id", id);
	}

	public String getExcluded() {
		return attr("excluded");
	}

	public void setExcluded(String excluded) {
		setAttr("excluded", excluded);
	}

	public Double getMaximumScore() {
		return doubleAttr("maximumScore");
	}

	public void setMaximumScore(Double maximumScore) {
		setAttr("maximumScore", maximumScore);
	}

	public String getCorrectResponse() {
		return attr("correctResponse");
	}

	public void setCorrectResponse(String correctResponse) {
		setAttr("correctResponse", correctResponse);
	}
}
