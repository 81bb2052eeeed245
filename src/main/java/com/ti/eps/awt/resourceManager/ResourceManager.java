/*
 * Declares lookups by resource name and builders of components by key; the create methods match
 * those of ResourceComponentFactory, without the manager argument.
 */
package com.ti.eps.awt.resourceManager;

import com.ti.eps.util.actions.MnemonicInfo;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/**
 * Reads texts, accelerators, mnemonics and icons from a text bundle and an image bundle, and builds
 * components from keys sharing a prefix.
 */
public interface ResourceManager {
    public KeyStroke getAccel(String key);

    public ImageIcon getImageIcon(String sName);

    /**
     * Also takes a description for the icon, next to its name.
     */
    public ImageIcon getImageIcon(String sName, String desc);

    public MnemonicInfo getMnemonicInfo(String resource);

    public String getString(String resource);

    /**
     * Also takes arguments for the text found under the key.
     */
    public String getString(String resource, Object args[]);

    public JMenu createMenu(String key);

    /**
     * Takes an Action and its menu instead of a key.
     */
    public JMenuItem createMenuItem(JMenu menu, Action action);

    public JMenuItem createMenuItem(String key);

    public JLabel createLabel(String resource);

    public JCheckBox createCheckBox(String resource);

    public JRadioButton createRadioButton(String resource);

    public JButton createButton(String resource);
}
