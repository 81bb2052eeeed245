/*
 * Holds one answer's text and identifier, with value equality over both. The identifier starts
 * empty and is stored uppercased by setID; getText reports missing text as an empty string.
 */
package com.ti.eps.content.dataModel;

import com.ti.eps.content.dataModel.adapters.DataModelAdapter;
import com.ti.eps.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;

public class Answer implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private String            m_text;
    private String            m_id;

    public Answer() {
        this("");
    }

    public Answer(String text) {
        m_text = text;
        // The ID starts as "" and setID cannot store null, because calling toUpperCase on null
        // throws, so getID never returns null.
        m_id = "";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow field copy; both fields are immutable Strings, and the setters replace them
        // rather than change them.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // shallow
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Answer)) {
            return false;
        }
        Answer castObj = (Answer) obj;

        // compare values
        if (!DataModelAdapter.equals(getID(), castObj.getID())) {
            return false;
        }
        if (!DataModelAdapter.equals(getText(), castObj.getText())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from getText, so null text and "" hash alike, matching how equals compares them.
        return Objects.hash(getID(), getText());
    }

    public String getID() {
        return m_id;
    }

    public String getText() {
        if (m_text == null) {
            return "";
        } else {
            return m_text;
        }
    }

    public void setID(String id) {
        // Case is folded here, so setID("b") and setID("B") store the same "B" and compare equal.
        m_id = id.toUpperCase();
    }

    public void setText(String text) {
        m_text = text;
    }

    @Override
    public String toString() {
        // Reads the raw field, so null text reaches quotify as null rather than as "".
        return StringUtils.quotify(m_id) + " " + StringUtils.quotify(m_text);
    }
}
