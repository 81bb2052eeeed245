/*
 * Checks a text document that only lets in characters keeping the field's text a possible start of
 * a decimal number, with optional sign, fraction and exponent. While the text is not yet a whole
 * number, the document turns the field red. Each test drives one document through insertString and
 * remove and reads the result back from the field.
 */
package com.ti.eps.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DoubleNumberValidatorTest
{
    final JTextField field = new JTextField();
    final DoubleNumberValidator doc = new DoubleNumberValidator(field);

    /**
     * Appends each part at the end in turn. The document keeps its text between calls, so a second
     * call carries on from where the first stopped.
     */
    String type(String... parts) throws Exception
    {
        field.setDocument(doc);
        for (String part : parts)
            doc.insertString(doc.getLength(), part, null);
        return field.getText();
    }

    @Test
    void onlyPartialNumbersGetIn() throws Exception
    {
        Color normal = field.getForeground();
        assertEquals("-", type("-"));
        assertEquals(Color.RED, field.getForeground(), "a partial number shows as invalid");
        // Traced on top of the earlier "-": "x", the second ".", and the final "e" after the
        // exponent are each refused whole, which leaves "-1.5e+3".
        assertEquals("-1.5e+3", type("x", "1", ".", ".", "5", "e", "+", "3", "e"));
        assertEquals(normal, field.getForeground());

        // removing the mantissa would leave "-e+3": refused
        doc.remove(1, 3);
        assertEquals("-1.5e+3", field.getText());
        // Removing three characters from index 4 takes out "e+3" and leaves "-1.5", a whole
        // number, so the removal is allowed.
        doc.remove(4, 3);
        assertEquals("-1.5", field.getText());
    }

    @Test
    void exponentNeedsADigitBeforeAndLimitCapsTheLength() throws Exception
    {
        assertEquals("1.", type("1.", "e"));
        JTextField short4 = new JTextField();
        DoubleNumberValidator limited = new DoubleNumberValidator(short4, 4);
        short4.setDocument(limited);
        // Inserting "45" would make five characters against the limit of four, so the whole
        // insertion is refused rather than cut down to "1234".
        limited.insertString(0, "123", null);
        limited.insertString(3, "45", null);
        assertEquals("123", short4.getText());
    }
}
