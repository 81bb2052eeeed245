/*
 * Image bundle that fills a shared static map from key/path pairs when the class loads. It turns
 * each path into an ImageIcon the first time that key is requested. Later lookups return the
 * cached icon.
 */
package com.ti.eps.awt.symbolPalette.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Icon, etc resources bundle.
 */
public class SymbolPaletteImagesBundle extends ResourceBundle {
    private static final String KEY_VALS =
        "SymbolPalette.frame.icon,images/PaletteIcon.png";

    static Map<String, Serializable> m_resources =
        new Hashtable<String, Serializable>();
    static {
        // StringTokenizer splits on whitespace, so each pair must be written without spaces and
        // pairs are separated by blanks.
        Enumeration enumKeyVals = new StringTokenizer(KEY_VALS);

        while (enumKeyVals.hasMoreElements()) {
            String keyVal = (String)enumKeyVals.nextElement();
            // For example, "SymbolPalette.frame.icon,images/PaletteIcon.png" gives the key
            // "SymbolPalette.frame.icon" and the path "images/PaletteIcon.png". A token with no
            // comma throws here.
            String[] tks = keyVal.split(",");
            m_resources.put(tks[0], tks[1]);
        }
    }

    public SymbolPaletteImagesBundle() {
    }

    public Enumeration<String> getKeys() {
        return ((Hashtable)m_resources).keys();
    }

    protected Object handleGetObject(String key) {
        // A String value means the icon is not loaded yet. The path resolves relative to this
        // class's package.
        if (m_resources.get(key) instanceof String) {
            m_resources.put(key,
                            new ImageIcon(getClass().getResource((String)m_resources.get(key))));
        }

        // Unknown keys return null, which lets ResourceBundle fall back to its usual lookup.
        return m_resources.get(key);
    }

}
