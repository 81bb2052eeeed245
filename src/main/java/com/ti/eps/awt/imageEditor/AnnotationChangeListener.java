package com.ti.eps.awt.imageEditor;

import java.beans.VetoableChangeListener;

/**
 * Listens for changes to an annotation (such as its label) and may veto them.
 */
public interface AnnotationChangeListener extends VetoableChangeListener
{
}
