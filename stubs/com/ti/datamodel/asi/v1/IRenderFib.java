// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <render_fib> element.
package com.ti.datamodel.asi.v1;

public interface IRenderFib extends IMarshallableObject {
	void setFibType(String type);
	void setPrompt(String prompt);
	Integer getColumns();
	void setColumns(Integer columns);
	Integer getMaxchars();
	void setMaxchars(Integer maxchars);
}
