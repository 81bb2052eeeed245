package com.ti.eps.util.binding;

import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.ValueModel;

/**
 * Creates a Property Connector and updates the target Object.
 */
public class BindingHelper {

    public static final String PROP_VALUE = "value";


    /**
     * Creates a new {@link PropertyConnector} that 
     * establishes a P2P connection between the provided observable objects.
     * 
     * Initially updates the 2nd property (target).
     * 
     * @see BindingHelper#connect(ValueModel, Object, String)
     * 
     * @param source observable
     * @param sourceProp property
     * @param target observable
     * @param targetProp property
     * @return connector instance
     */
	public static PropertyConnector connect(Object source,
			String sourceProp, Object target, String targetProp) {
		PropertyConnector connector = PropertyConnector.connect(source, sourceProp, target,
				targetProp);
		// Pushes the source value to the target at once, so the target is in sync before any
		// change event.
		connector.updateProperty2();
		return connector;
	}
	
    /**
     * A convenience implementation of a {@link PropertyConnector} which connects
     * the "value" property of a {@link ValueModel} to the given property of a
     * target bean, initially updating the target.
     * 
     * @see PropertyConnector
     * @see ValueModel
     */
    public static PropertyConnector connect(ValueModel model, Object beanChannel, String property) {
        // Binds the ValueModel's "value" property, so the bean follows the model from the start.
        return connect(model, PROP_VALUE, beanChannel, property);
    }

	
	
	

}
