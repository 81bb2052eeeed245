/*
 * Serves the image editor's icons as a resource bundle whose keys name tools and icons. A static
 * block splits KEY_VALS into key-to-path entries in one map that all instances share.
 * handleGetObject turns a path into an ImageIcon on the first lookup of its key and stores the
 * icon back, so later lookups of that key return the same icon.
 */
package com.ti.eps.awt.imageEditor.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class ImageEditorImagesBundle extends ResourceBundle {
	/**
	 * Tokens are separated by whitespace and each one is "key,path", so a path holding a space or
	 * a comma would not parse; paths are resolved relative to this class's package.
	 */
	private static final String KEY_VALS =
		"CutTool,icons/cut16.png " +
		"CopyTool,icons/copy16.png " +
		"PasteTool,icons/paste16.png " +
		"DeleteTool,icons/deleteTool16.png " +
		"LaunchTool,icons/imageEditor16.png " +
		"PointTool,icons/pointTool16.png " +
		"PathTool,icons/pathTool16.png " +
		"LabelTool,icons/textTool16.png " +
		"EraserTool,icons/erase16.png " +
		"MagnifyTool,icons/zoomTool16.png " +		
		"ImageTopPositionTool," +
			"icons/imagePositionTop16.png " +
		"ImageBottomPositionTool," +
			"icons/imagePositionBottom16.png " +
		"ImageScaleTool," +
			"icons/croptoFitOff16.png " +
		"ImageScaleCropTool," +
			"icons/croptoFitOn16.png " +
		"ClearAnnotationsTool," +
			"icons/clearAll16.png " +
    "CorrectPointsTool," +
      "icons/correctPoint16.png " +
    "IncorrectPointsTool," +
      "icons/incorrectPoint16.png " +
    "ExpandIcon," +
      "icons/expand16.png " +
    "CollapseIcon," +
      "icons/collapse16.png " +   
		"ImageLoading,icons/ImageLoading.gif";

	
	/**
	 * Values start as path Strings and are replaced by ImageIcons as keys are first looked up, so
	 * the map holds both kinds at once.
	 */
	static Map<String, Serializable> m_resources;
	
	private static Logger m_logger = 
		Logger.getLogger(ImageEditorImagesBundle.class.getName());
	
	static {
		m_resources = new Hashtable<String, Serializable>();
		StringTokenizer tok = new StringTokenizer(KEY_VALS);
		while(tok.hasMoreElements()){
			// For example "CutTool,icons/cut16.png" gives key "CutTool" and path
			// "icons/cut16.png"; a token without a comma leaves one element and the next line
			// throws, and a repeated key keeps the last path.
			String[] saKeyVal = ((String)tok.nextElement()).split(",");
			m_resources.put(saKeyVal[0], saKeyVal[1]);
		}
	}
	
	@Override public Enumeration<String> getKeys() {
		// The cast holds because the static block creates m_resources as a Hashtable.
		return ((Hashtable<String, Serializable>) m_resources).keys();
	}

	@Override protected Object handleGetObject(String p_sKey) {
		// Icons are loaded lazily: the path string is replaced by the icon on first access
		if (m_resources.get(p_sKey) instanceof String){
			m_resources.put(p_sKey, new ImageIcon(
					this.getClass().getResource(
							(String) m_resources.get(p_sKey))));
		}
	
		Object oRetVal = m_resources.get(p_sKey);
		// ResourceBundle.getObject turns this null into a MissingResourceException when no parent
		// bundle has the key.
		if (oRetVal == null){
			m_logger.log(Level.WARNING, 
					"Can't find resource for key " + p_sKey);
		}
		return oRetVal;
	}

}
