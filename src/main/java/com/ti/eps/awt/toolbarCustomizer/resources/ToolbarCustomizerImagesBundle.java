package com.ti.eps.awt.toolbarCustomizer.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * This is a resource image bundle. This allows the images used by the ToolbarCustomizer
 * to be stored conveniently in one place. The keys used for each of the images in this 
 * bundle are used by the classes in this package for getting images.
 */
public class ToolbarCustomizerImagesBundle extends ResourceBundle {

	/**
	 * Entries are split on whitespace and then on the first comma, as "key,path". Paths must not
	 * contain spaces, and an entry with no comma throws ArrayIndexOutOfBoundsException during
	 * class load.
	 */
	private static final String KEY_VALS = //
			"Spacer16,icons/Spacer16.gif " + //
					"Spacer24,icons/Spacer24.gif";

	//this is a hashtable of the resources in this resource bundle. 
	// everytime a getObject() is called on this resource hashtable, we
	// will lazy load an image Icon for the value call and replace the 
	// value with the newly loaded image.
	static Map<String, Serializable> m_resources;

	static {
		// init table
		m_resources = new Hashtable<String, Serializable>();

		// parse key/val pairs
		StringTokenizer t = new StringTokenizer(KEY_VALS);
		String key, val;
		while (t.hasMoreElements()) {
			String kv = ((String) t.nextElement());
			String[] pair = kv.split(",");
			key = pair[0];
			val = pair[1];
			// add resource to table
			m_resources.put(key, val);
		}

	}

	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#getKeys()
	 */
	public Enumeration<String> getKeys() {
		// This cast relies on m_resources always being the Hashtable created in the static block.
		return ((Hashtable) m_resources).keys();
	}

	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#handleGetObject(java.lang.String)
	 */
	protected Object handleGetObject(String key) {
		// lazy load the value if need to
		if (m_resources.get(key) instanceof String) {
			String path = (String) m_resources.get(key);
			// The path resolves relative to this class's package. If the file is missing,
			// getResource returns null and ImageIcon throws. The map is static, so the loaded icon
			// is shared by every bundle instance. Hashtable keeps each call atomic, but two
			// threads may both load the same image.
			m_resources.put(key, new ImageIcon(getClass().getResource(path)));
		}
		// retrieve the resource from the table
		return m_resources.get(key);
	}
}
