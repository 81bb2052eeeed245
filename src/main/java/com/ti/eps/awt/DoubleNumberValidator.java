/*
 * Text document that only accepts edits leaving a prefix of a decimal number, optionally with an
 * exponent. The check builds the text an edit would produce and matches it against the combined
 * pattern. A document listener then colours the field with the invalid colour whenever the whole
 * text fails Double.parseDouble. "-", "." or "1.5e" can be typed but show as invalid, while "1."
 * and "-2.5e3" show as valid.
 */
package com.ti.eps.awt;

import com.ti.eps.awt.screenUtilities.ScreenUtilities;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class DoubleNumberValidator extends PlainDocument
 {
	  private static final long serialVersionUID = 1L;
	  /**
	   * The first alternative accepts any sign/digits/point prefix. The second needs at least one
	   * digit before E, so "1.e5" and "e5" are rejected.
	   */
	  private static final String PARTIAL_NBR_REGEXP = "^[+-]?[\\d]*[.]?[\\d]*";
	  private static final String COMPLETE_NBR_REGEXP = "^[+-]?[\\d]*[.]?[\\d]+";
	  private static final String PARTIAL_EXP_REGEXP = "[Ee][+-]?[\\d]*";
	  
	  
	  /**
	   * Zero or negative means no length limit.
	   */
	  private final int m_limit;
	  private final JTextComponent m_text;
	  private final Pattern m_pattern;    
	  private final Color m_normalTextColor;
	  /**
	   * Used at the next edit after setInvalidTextColor changes it.
	   */
	  private Color m_invalidTextColor = Color.RED;

	  public DoubleNumberValidator(JTextComponent text)
	  {
	    this(text, 0);
	  }
	  
	  
	  public DoubleNumberValidator(JTextComponent text, int limit) {
	    super();
	    m_limit = limit;
	    m_text = text;
	    // Captured once. The listener resets the field to this colour before each parse, so any
	    // later foreground change to the field is overwritten at the next edit.
	    m_normalTextColor = text.getForeground();
	    m_pattern = Pattern.compile(PARTIAL_NBR_REGEXP + "|" + COMPLETE_NBR_REGEXP + PARTIAL_EXP_REGEXP);
	    
	    // Listener calls come after the document has changed, so getText already holds the new
	    // text.
	    this.addDocumentListener(new DocumentListener() 
	    {
	      
	      public void changedUpdate(DocumentEvent event) {
	        updateTextColorString(m_text.getText());
	        
	      }
	      public void insertUpdate(DocumentEvent event) {
	        updateTextColorString(m_text.getText());
	        
	      }
	      public void removeUpdate(DocumentEvent event) {
	        updateTextColorString(m_text.getText());
	      }
	    });
	  }
	  
	  
	  public static void main(String args[]) {
	    final JFrame frame = new JFrame("Test");
	    final JTextField textField = new JTextField();
	    textField.setDocument(new DoubleNumberValidator(textField));
	    frame.getContentPane().add("North", textField);
	    frame.pack();
	    frame.addWindowListener
	    (
	    	new WindowAdapter() 
	    	{
	    		@Override
	    		public void windowClosing(WindowEvent e) 
	    		{
	    			System.exit(0);
	    		}
	    	}
	    );
	    ScreenUtilities.centerWindow(frame);
	    frame.setVisible(true);
	  }
	  
	  public void setInvalidTextColor(Color c) {
	      m_invalidTextColor = c;  
	  }
	  
	  private void updateTextColorString(String newValue) {
	      m_text.setForeground(m_normalTextColor);  //be optimistic
	      try {
	          // An empty field is left in the normal colour without parsing.
	          if (newValue.length() > 0) {
	              Double.parseDouble(newValue);
	          }
	      }
	      catch (NumberFormatException ex) {
	          m_text.setForeground(m_invalidTextColor); 
	      }
	  }

	  
	  public void insertString(int offs, String str, AttributeSet set) throws BadLocationException 
	  {
	    if (str == null) 
	    {
	      return;
	    }
	    // An insert that would exceed the limit is dropped whole, not truncated: with limit 5,
	    // inserting "56" into "1234" gives 6 characters and nothing is added.
	    if (m_limit > 0 && getLength() + str.length() > m_limit) 
	    {
	      return;
	    }
	    // The component's text is this document's content, so splicing str in at offs gives the
	    // exact text the insert would produce.
	    String tempNewValue = m_text.getText().substring(0, offs) + str + 
	                          m_text.getText().substring(offs, m_text.getText().length());
	    Matcher matcher = m_pattern.matcher(tempNewValue);
	    if ( !matcher.matches() ) 
	    {
	      return;
	    }
	    super.insertString(offs, str, set);
	  }
	  
	  public void insertUpdate(AbstractDocument.DefaultDocumentEvent chng,
	      AttributeSet attr)
	  {
	    super.insertUpdate(chng, attr);
	  }
	  
	  
	 
	  public void removeUpdate(AbstractDocument.DefaultDocumentEvent chng)
	  {
	    String tempNewValue="";
	    try 
	    {
	      tempNewValue = getText(0, getLength());
	      int offs = chng.getOffset();
	      int len = chng.getLength();
	      tempNewValue = tempNewValue.substring(0, offs) + 
	                            tempNewValue.substring(offs + len, tempNewValue.length());
	    }
	    catch(BadLocationException bl)
	    {
	      //do nothing
	    }
	    Matcher matcher = m_pattern.matcher(tempNewValue);
	    if ( ! matcher.matches() ) 
	    {
	      return;
	    }
	    super.removeUpdate(chng);
	  }
	  
	  public void remove(int offs, int len) throws BadLocationException 
	  {
	    String tempNewValue="";
	    try {
	      tempNewValue = getText(0, getLength());
	      int o = offs;
	      int l = len;
	      // Removing "2" from "2e5" would leave "e5", which matches neither alternative, so that
	      // removal is ignored; removing "1" from "-1.5" leaves "-.5" and goes through.
	      tempNewValue = tempNewValue.substring(0, o) + tempNewValue.substring(o + l, tempNewValue.length());
	    }
	    catch(BadLocationException bl)
	    {
	      //do nothing
	    }
	    Matcher matcher = m_pattern.matcher(tempNewValue);
	    if (!matcher.matches() ) 
	    {
	      return;
	    }
	    super.remove(offs, len);
	  }
}
