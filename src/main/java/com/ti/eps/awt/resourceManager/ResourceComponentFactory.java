/*
 * Declares builders that each take the ResourceManager to read from as an argument, so a factory
 * is not tied to one manager; its methods mirror the create methods of ResourceManager.
 */
package com.ti.eps.awt.resourceManager;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

/**
 * Builds components for a ResourceManager from the texts and mnemonics it holds under a key.
 */
public interface ResourceComponentFactory {
    public JMenu createMenu(ResourceManager resource, String key);

    /**
     * Builds the item from an existing Action instead of a key, and is given the menu it belongs
     * to.
     */
    public JMenuItem createMenuItem(ResourceManager resource, JMenu menu, Action action);

    public JMenuItem createMenuItem(ResourceManager resource, String key);

    public JLabel createLabel(ResourceManager resource, String key);

    public JCheckBox createCheckBox(ResourceManager resource, String key);

    public JRadioButton createRadioButton(ResourceManager resource, String key);

    public JButton createButton(ResourceManager resource, String key);
}
