package com.ti.eps.content.dataModel;

import com.ti.eps.content.dataModel.qti.QTICardDataModel;
import com.ti.eps.content.dataModel.qti.QTIComponentDataModel;
import com.ti.eps.content.dataModel.qti.QTIDocumentDataModel;
import com.ti.eps.content.dataModel.qti.QTIParsingException;
import com.ti.eps.content.dataModel.qti.QTIStackDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Factory for creating Data Model objects.
 */
public class DataModelFactory {

	/**
	 * Default Constructor
	 */
	public DataModelFactory() {
	}

	/**
	 * Registered component implementation classes, keyed by component type.
	 */
	static private HashMap<String,Class<?>> regHash = new HashMap<String, Class<?>>();

	/**
	 * Get the implemented model class for the Card Data Model
	 *
	 * @return the class to implement the Card Data Model
	 */
	public static CardDataModel createCardData() {
		// Every create method returns a QTI implementation, so callers get QTI-backed models
		// through the abstract interfaces.
		return new QTICardDataModel();
	}

	/**
	 * Get the implemented model class for the Component Data Model (default
	 * base Component)
	 *
	 * @return the class to implement the Component Data Model
	 */
	public static ComponentDataModel createComponentData() {
		return new QTIComponentDataModel();
	}

	/**
	 * Get the implemented model class for a particular Component Data Model
	 *
	 * @param type
	 *            The implemented type being requested
	 * @return the class to implement the Component Data Model
	 */
	public static ComponentDataModel createComponentData(String type) {
		/*
		 * Note: there MAY be a registered implementation for this particular type
		 */
		Object classType = regHash.get(type);
		// An unregistered or null type gives null here, which skips straight to the default
		// component.
		if (classType instanceof Class<?>) {
			Object obj = null;
			try {
				// The registered class needs an accessible no-argument constructor; any failure to
				// construct it is swallowed and the default is used.
				obj = ((Class<?>)classType).newInstance();
			} catch (Exception e1) {
				obj = null;
			}
			// A registered class that does not implement ComponentDataModel is ignored silently
			// rather than reported.
			if (obj instanceof ComponentDataModel) {
				return (ComponentDataModel)obj;
			}
			/*
			 * Not the proper class?
			 */
			// fall thru to default...
		}
		/*
		 * Give them the default...
		 */
		return new QTIComponentDataModel(type);
	}

	/**
	 * Get the implemented model class for the Document Data Model
	 *
	 * @return the class to implement the document Data Model
	 */
	public static DocumentDataModel createDocumentData() {
		return new QTIDocumentDataModel();
	}

	/**
	 * Get the implemented model class for the Stack Data Model
	 *
	 * @return the class to implement the Stack Data Model
	 */
	public static StackDataModel createStackData() {
		return new QTIStackDataModel();
	}

	/**
	 * Replaces any class already registered for the type. The map is static and unsynchronized, so
	 * registration is global and should finish before components are created on other threads.
	 */
	public static void registerComponent(String type, Class<?> classType) {
		regHash.put(type,classType);
	}

	/**
	 * Unmarshalls a DocumentDataModel object from the stream.
	 *
	 * @param stream
	 *            InputStream object
	 * @return DocumentDataModel object.
	 * @throws IOException
	 *             Down the line, the InputStream can throw IO exceptions
	 * @throws QTIParsingException
	 *             Lower down, the QTI parses may throw document parsing
	 *             exceptions if problems occur while parsing
	 * @throws EDCCompatabilityException
	 */
	public static DocumentDataModel unmarshallDocumentData(InputStream stream)
		throws IOException, QTIParsingException, EDCCompatabilityException {
		// Parsing is delegated to the QTI implementation, so only its formats can be read here.
		return QTIDocumentDataModel.unmarshall(stream);
	}
	
	/**
	 * Unmarshalling independent of the Stack Data Model implementation
	 * @param stream
	 *            InputStream object
	 * @return StackDataModel object.
	 * @throws QTIParsingException
	 *             Lower down, the QTI parses may throw document parsing
	 *             exceptions if problems occur while parsing
	 */
	public static StackDataModel unmarshallStackData(InputStream stream) throws QTIParsingException {
		return (QTIStackDataModel.unmarshall(stream));
	}

}
