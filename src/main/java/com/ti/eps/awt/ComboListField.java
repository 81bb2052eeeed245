/*
 * Editable combo box whose text acts as a comma-separated set. Picking an item appends it to the
 * current editor text, drops duplicate entries and rejoins the rest with ", ". A null or blank
 * selection clears the text.
 */
package com.ti.eps.awt;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ComboListField extends JComboBox
{
    private static final long serialVersionUID = 1L;

    private final Set<String> values = new HashSet<String>();
    private final StringBuffer sb = new StringBuffer(256);

    public ComboListField()
    {
        super();
        setEditable(true);
        super.setSelectedItem("");
    }

    @Override
    public void setSelectedItem(Object anObject)
    {
        if (anObject == null || "".equals(anObject.toString().trim()))
        {
            super.setSelectedItem("");
            return;
        }        

        // For example, editor text "a, b" and choice "a" give "a, b, a", which splits into the set
        // {a, b}.
        String selectedValue = ((JTextField) getEditor().getEditorComponent()).getText() + ", "
            + anObject;

        sb.setLength(0);

        values.clear();
        // The entries come back in HashSet iteration order, not in the order they were typed, and
        // duplicates are matched case-sensitively.
        values.addAll(Arrays.asList(selectedValue.split("\\s*,\\s*")));

        for (String v : values)
        {
            // The split pattern does not strip whitespace at the very start or end, so trim does
            // that; empty pieces, such as one from a leading comma, are skipped.
            v = v.trim();
            if (v.length() > 0)
            {
                if (sb.length() > 0)
                    sb.append(", ");

                sb.append(v);
            }
        }
        
        super.setSelectedItem(sb.toString());
    }
}
