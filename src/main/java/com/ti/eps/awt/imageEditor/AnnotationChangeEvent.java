/*
 * Annotation change event: a PropertyChangeEvent whose constructor passes source, property name,
 * old value and new value unchanged to the superclass.
 */
package com.ti.eps.awt.imageEditor;

import java.beans.PropertyChangeEvent;

/**
 * Property change event describing a change to an annotation.
 */
public class AnnotationChangeEvent
    extends PropertyChangeEvent
{
  private static final long serialVersionUID = 1L;

  /**
   * Property name for label changes; the constructor accepts any name.
   */
  public static final String LABEL = "Label";

  public AnnotationChangeEvent(Object source,
      String propertyName,
      Object oldValue,
      Object newValue)
  {
    super(source,
        propertyName,
        oldValue,
        newValue);
  }
}
