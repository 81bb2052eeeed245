package com.ti.eps.content.dataModel.analysis;

/**
 * Interface to define contextual students' information.
 */
public interface ContextProperties
{

    /**
	 * Returns the context property for the named property.
	 */
    public Object getAnalysisContextProperty(Object propertyName);

    /**
	 * Returns an ordered list of all of the property names.
	 */
    public Object[] getAnalysisContextPropertyNames();
}
