package com.ti.eps.content.dataModel;

import com.ti.eps.util.StringUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Objects;

/**
 * FIBAnswerModel- defines the model for a fill in the blank answer.
 */
public class FIBAnswer implements Serializable,
        Cloneable {

    private static final long serialVersionUID = 1;

    /** PROP_CHARPOSITION property constant */
    public static final String PROP_CHARPOSITION = "charPosition";

    /** PROP_FIELDLENGTH property constant */
    public static final String PROP_FIELDLENGTH = "fieldLength";

    /** PROP_MAXCHARS property constant */
    public static final String PROP_MAXCHARS = "maxChars";

    /** PROP_ID property constant */
    public static final String PROP_ID = "iD";

    private int m_charPos;

    private int m_fieldLength;

    private int m_maxChars;

    private String m_id;

    /**
     * Package-private and serialized with the object; a clone gets its own support object, so
     * events name the clone as their source.
     */
    PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

    public FIBAnswer() {
        this(0, 0, 0);
    }

    /**
     * The setters fire change events here too, but no listener can have been added yet.
     */
    public FIBAnswer(int charPos, int fieldLen, int maxChars) {
        setCharPosition(charPos);
        setFieldLength(fieldLen);
        setMaxChars(maxChars);
        m_id = "";
    }

    /**
     * Add a PropertyChangeListener.
     * @param listener  The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propSupport.addPropertyChangeListener(listener);
    }

    /**
     * Create a clone of this object.
     *
     * @return Object The clone of this object.
     * @exception CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy with its own propSupport, so listeners are not shared between copies.
        FIBAnswer copy = (FIBAnswer) super.clone();
        copy.propSupport = new PropertyChangeSupport(copy);
        return copy;
    }

    /**
     * Report a bound property update to any registered listeners.
     * No event is fired if old and new are equal and non-null.
     * @param propertyName  The programmatic name of the property
     *		that was changed
     * @param oldValue  The old value of the property
     * @param newValue  The new value of the property.
     */
    public void firePropertyChange(String propertyName,
            Object oldValue, Object newValue) {
        propSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Built from the fields every subclass compares in equals, so equal answers hash alike.
     */
    public int hashCode() {
        return Objects.hash(m_charPos, m_fieldLength, m_maxChars, m_id);
    }

    public int getCharPosition() {
        return m_charPos;
    }

    /**
     * Gets the FieldLength attribute of the Fill in Blank object
     *
     * @return int The FieldLength value
     */
    public int getFieldLength() {
        return m_fieldLength;
    }

    public String getID() {
        return m_id;
    }

    /**
     * Gets the MaxChars attribute of the Fill in Blank object
     *
     * @return int The MaxChars value
     */
    public int getMaxChars() {
        return m_maxChars;
    }

    String getPropertiesAsString() {
        return "charPosition= " + m_charPos + " fieldLength= " + m_fieldLength
                + " maxChars= " + m_maxChars + " iD= " +
                StringUtils.quotify(m_id);
    }

    /**
     * Remove a PropertyChangeListener.
     * @param listener  The PropertyChangeListener to be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propSupport.removePropertyChangeListener(listener);
    }

    public void setCharPosition(int position) {
        int oldCharPos = m_charPos;
        m_charPos = position;
        // The ints are boxed, so no event fires when the value is unchanged.
        firePropertyChange(PROP_CHARPOSITION, oldCharPos, m_charPos);
    }

    /**
     * Sets the FieldLength attribute of the Fill in Blank object
     *
     * @param value
     *                The new FieldLength value
     */
    public void setFieldLength(int value) {
        int oldFieldLen = m_fieldLength;
        m_fieldLength = value;
        firePropertyChange(PROP_FIELDLENGTH, oldFieldLen, m_fieldLength);
    }

    public void setID(String value) {
        String oldID = m_id;
        // Stored upper-cased and never null: null becomes "", so getID always returns a non-null
        // string.
        m_id = value == null ? "" : value.toUpperCase();
        firePropertyChange(PROP_ID, oldID, m_id);
    }

    /**
     * Sets the MaxChars attribute of the Fill in Blank object
     *
     * @param value
     *                The new MaxChars value
     */
    public void setMaxChars(int value) {
        int oldMaxChars = m_maxChars;
        m_maxChars = value;
        firePropertyChange(PROP_MAXCHARS, oldMaxChars, m_maxChars);
    }

    public String toString() {
        return "[" + getClass().getSimpleName() + " "
                + getPropertiesAsString() + "]";
    }

}
