// Replaces the outside student results binding's factory (com.ti.datamodel.usefile.v1.adapter.tieps_usefile_v1):
// reads a results file (.usf XML) into its elements.
package com.ti.datamodel.usefile.v1.adapter.tieps_usefile_v1;

import com.ti.datamodel.usefile.v1.IUsefile;
import com.ti.xml.binder.bind.BoundElement;
import com.ti.xml.binder.bind.UnmarshalException;

import java.io.InputStream;

public class Factory {
	/** Reads a results file; the stream is left open. */
	public IUsefile createUsefile(InputStream in) throws UnmarshalException {
		return Usefile.unmarshal(in);
	}

	/** The element class for a tag read from a file; null for an unknown tag. */
	static BoundElement element(String tag) {
		switch (tag) {
		case Usefile.TAG: return new Usefile();
		case Usefile.Header.TAG: return new Usefile.Header();
		case Usefile.Section.TAG: return new Usefile.Section();
		case Usefile.SectionItem.TAG: return new Usefile.SectionItem();
		case Usefile.StudentResponse.TAG: return new Usefile.StudentResponse();
		case Usefile.LogicalId.TAG: return new Usefile.LogicalId();
		case Usefile.Text.TAG: return new Usefile.Text();
		default: return null;
		}
	}
}
