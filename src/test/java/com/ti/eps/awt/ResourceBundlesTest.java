package com.ti.eps.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;

/** The image bundles of the image editor, toolbar customizer and symbol palette load every icon they name. */
// DefaultResourceManager reads the menu shortcut mask when it loads, which needs a display.
@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true")
class ResourceBundlesTest {

	private static void assertAllIconsLoad(String bundleName) {
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
		for (String key : Collections.list(bundle.getKeys())) {
			ImageIcon icon = (ImageIcon) bundle.getObject(key);
			assertTrue(icon.getIconWidth() > 0, key);
		}
	}

	@Test
	void symbolPaletteResourcesLoad() {
		ImageIcon icon = com.ti.eps.awt.symbolPalette.resources.ResourceManager.getImageIcon("SymbolPalette.frame.icon", "Symbols");
		assertEquals(16, icon.getIconWidth());
		assertEquals("Symbols", icon.getDescription());
		assertAllIconsLoad("com.ti.eps.awt.symbolPalette.resources.SymbolPaletteImagesBundle");
	}

	@Test
	void imageEditorAndToolbarIconsLoad() {
		assertAllIconsLoad("com.ti.eps.awt.imageEditor.resources.ImageEditorImagesBundle");
		assertAllIconsLoad("com.ti.eps.awt.toolbarCustomizer.resources.ToolbarCustomizerImagesBundle");
		assertEquals(16, com.ti.eps.awt.imageEditor.resources.ResourceManager.getImageIcon("PathTool").getIconWidth());
		assertEquals("An image can have at most 30 points.", com.ti.eps.awt.imageEditor.resources.ResourceManager
				.getString("ImageEditor.errors.tooManyPointsError", new Object[] { Integer.valueOf(30) }));
	}
}
