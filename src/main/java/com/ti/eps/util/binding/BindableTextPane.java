/*
 * Text pane that republishes every document edit as a "text" property change, so binding code can
 * listen for property changes instead of document events. Insert, remove and attribute changes all
 * go through changedUpdate, which sends the plain text, or the raw content-element text when the
 * FIB flag is set.
 */
package com.ti.eps.util.binding;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyledDocument;

public class BindableTextPane extends JTextPane implements DocumentListener
{
	private static final long serialVersionUID = 1L;
	
	public static final String PROP_TEXT = "text";
	
	private boolean isFIB = false;
	public BindableTextPane()
	{	this.getDocument().addDocumentListener(this);}
	
	@Override
	public void changedUpdate(DocumentEvent e) 
	{
		// A null old value means the change is never dropped as equal, so listeners hear every
		// edit.
		if (isFIB)
			this.firePropertyChange(PROP_TEXT, null, this.getRawText());
		else
			this.firePropertyChange(PROP_TEXT, null, this.getText());
	}
	
	/**
	 * Returns the text of the document's content elements without any markup,
	 * dropping the trailing character.
	 * @return raw text
	 */
	public String getRawText()
	{
		StyledDocument doc=this.getStyledDocument();
	    StringBuffer out = new StringBuffer( );
	    try {
	    	ElementIterator docElements = new ElementIterator(doc);
	    	Element docElement = docElements.first();
	    	while (docElement != null) {
	    		if (docElement.isLeaf()) { 
	    			// Only leaf elements named "content" carry text; other leaves are skipped.
	    			if (docElement.getName().equals("content")) { 
	    	    			int offset = docElement.getStartOffset();
	    	    			int end = docElement.getEndOffset();
	    					String leafText = doc.getText(offset, (end-offset)); 
	    					out.append(leafText); 
	    			}
	    		} 
	    		docElement = docElements.next();
	    	} 
	    }catch (Exception e) {
	    	// The error is printed and the text collected so far is still returned.
	    	e.printStackTrace();
	    } 
	    String temp = out.toString();
	    // Drops the final character, the implicit newline a Swing document ends with; e.g.
	    // collected "ab\n" returns "ab".
	    temp = temp.substring(0,temp.length()-1);
	    return (temp);
	}
	
	@Override
	public void insertUpdate(DocumentEvent e)
	{	changedUpdate(e);	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{	changedUpdate(e); }
	
	public void setFIB(boolean b){ isFIB = b; }
}//end class BindableTextPane
