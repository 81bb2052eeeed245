/*
 * Checks the toolbar customizer dialog against its model. The tests add, move and remove buttons
 * between the available and selected lists, and set the text and icon options used to draw list
 * cells. The dialog's own buttons are clicked, and the model's iterators are read back to check
 * the order of both lists.
 */
package com.ti.eps.awt.toolbarCustomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;

// DefaultResourceManager reads the menu shortcut mask when it loads, which needs a display.
@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true")
class ToolbarCustomizerTest {

	/**
	 * Collects the IDs of an iterator's ToolbarItemSettings, in order.
	 */
	private static List<String> ids(Iterator<?> items) {
		List<String> ids = new ArrayList<String>();
		while (items.hasNext()) {
			ids.add(((ToolbarItemSettings) items.next()).getID());
		}
		return ids;
	}

	/**
	 * Finds an item by ID among all the buttons, or returns null.
	 */
	private static ToolbarItemSettings item(ToolbarCustomizerModel model, String id) {
		for (Iterator<ToolbarItemSettings> it = model.allIterator(); it.hasNext();) {
			ToolbarItemSettings item = it.next();
			if (item.getID().equals(id)) {
				return item;
			}
		}
		return null;
	}

	@Test
	void movesButtonsAndSetsTextAndIconOptions() {
		ToolbarCustomizerModel model = new ToolbarCustomizerModel();
		ImageIcon small = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		ImageIcon large = new ImageIcon(new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));
		for (String id : new String[] { "open", "save", "print", "undo" }) {
			// Each button gets the same small icon and the large icon twice. Its text is the ID
			// plus " text".
			model.addToolbarButton(id, id, id + " text", id + " description", small, large, large);
		}
		// Only "save" starts selected. With nothing chosen in the available list, the add button
		// is disabled.
		model.setToolbarButtonSelected("save");
		ToolbarCustomizer customizer = new ToolbarCustomizer(model);
		assertFalse(customizer.m_addButton.isEnabled());

		// add "print" after "save"
		customizer.m_availButtons.setSelectedValue(item(model, "print"), false);
		customizer.m_addButton.doClick();
		assertEquals(List.of("save", "print"), ids(model.selectedIterator()));
		// The available list keeps its order, minus the moved item.
		assertEquals(List.of("open", "undo"), ids(model.availableIterator()));

		// move it up, to the top
		customizer.m_selectedButtons.setSelectedValue(item(model, "print"), false);
		customizer.m_upButton.doClick();
		assertEquals(List.of("print", "save"), ids(model.selectedIterator()));
		// Once the item is at the top, the up button is disabled.
		assertFalse(customizer.m_upButton.isEnabled());

		// remove "save": it returns to its place among the available buttons
		customizer.m_selectedButtons.setSelectedValue(item(model, "save"), false);
		customizer.m_removeButton.doClick();
		assertEquals(List.of("print"), ids(model.selectedIterator()));
		// Its place follows the order the buttons were added: open, save, undo.
		assertEquals(List.of("open", "save", "undo"), ids(model.availableIterator()));

		// The options are stored on the model, and the renderer follows them: text above the icon,
		// and the small icon.
		customizer.setTextOption(ToolbarItemSettings.TEXT_OPTION_TEXT_ON_TOP);
		customizer.setIconOption(ToolbarItemSettings.ICON_OPTION_SMALL_ICON);
		assertEquals(ToolbarItemSettings.TEXT_OPTION_TEXT_ON_TOP, model.getTextOptions());
		assertEquals(ToolbarItemSettings.ICON_OPTION_SMALL_ICON, model.getIconOptions());
		JLabel cell = (JLabel) customizer.m_selectedButtons.getCellRenderer().getListCellRendererComponent(
				customizer.m_selectedButtons, item(model, "print"), 0, false, false);
		assertEquals("print text", cell.getText());
		assertEquals(SwingConstants.TOP, cell.getVerticalTextPosition());
		assertSame(small, cell.getIcon());

		// With no text and no icon, the cell shows an empty string and no icon.
		customizer.setTextOption(ToolbarItemSettings.TEXT_OPTION_NO_TEXT);
		customizer.setIconOption(ToolbarItemSettings.ICON_OPTION_NO_ICON);
		cell = (JLabel) customizer.m_selectedButtons.getCellRenderer().getListCellRendererComponent(
				customizer.m_selectedButtons, item(model, "print"), 0, false, false);
		assertEquals("", cell.getText());
		assertNull(cell.getIcon());
	}
}
