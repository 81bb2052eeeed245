/*
 * Abstract Swing action base that fills the action's key/value store at construction with a name,
 * small icon, a big icon under two custom keys, descriptions, an accelerator and optional mnemonic
 * data; subclasses supply actionPerformed.
 */
package com.ti.eps.util.actions;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ApplicationAbstractAction extends AbstractAction{

    private static final long serialVersionUID = 4843527519083614868L;

    public static final String MEDIUM_ICON    = "MediumIcon";
    public static final String LARGE_ICON    = "LargeIcon";

    public static final String MNEMONIC_INDEX = "MnemonicIndex";

    public ApplicationAbstractAction(
            String name, Icon smallIcon, Icon bigIcon,
            String shortDesc, KeyStroke accelerator, MnemonicInfo mi) {
        super(name, smallIcon);
        putValue(MEDIUM_ICON, bigIcon);
        putValue(LARGE_ICON,  bigIcon);
        putValue(SHORT_DESCRIPTION, name);  // the name doubles as the short description
        putValue(LONG_DESCRIPTION, shortDesc);
        putValue(ACCELERATOR_KEY, accelerator);
        // mi is dereferenced without a check, so it must not be null; values that mi leaves unset
        // are never put, so those keys stay absent.
        if( mi.isSetMnemonic() )
            putValue(MNEMONIC_KEY, mi.getMnemonic());
        if( mi.isSetDisplayedMnemonicIndex() )
            putValue(MNEMONIC_INDEX,  mi.getSetDisplayedMnemonicIndex());
    }

    public ApplicationAbstractAction(String name, String shortStatusDesc, Icon smallIcon, Icon bigIcon,
            String longTipDesc, KeyStroke accelerator, MnemonicInfo mi) {
        this(name, smallIcon, bigIcon, longTipDesc, accelerator, mi);
        // Runs after the delegated constructor, so the status text replaces the name stored there.
        putValue(SHORT_DESCRIPTION, shortStatusDesc);
    }

}
