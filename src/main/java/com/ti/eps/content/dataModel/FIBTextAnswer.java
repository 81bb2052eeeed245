package com.ti.eps.content.dataModel;

import com.ti.eps.content.dataModel.adapters.DataModelAdapter;

import java.util.Vector;

/**
 * A fill-in-the-blank answer accepted when the typed text matches one of a list of strings.
 */
public class FIBTextAnswer extends FIBAnswer {
	private static final long serialVersionUID = 1L;
	public static final String PROP_TEXTANSWERS = "textAnswers";
	public static final String PROP_CASESENSITIVE = "caseSensitive";
	
	private Vector<String> m_textAnswers = null;
	private boolean m_caseSensitive = false;
	
	public FIBTextAnswer() {
		// The answer list starts as null, not empty; callers must handle a null getTextAnswers.
		this(0,0,0,null);
	}
	
	public FIBTextAnswer(FIBTextAnswer x) {
		// The copy also takes the ID, unlike the number answer's copy constructor.
		this(x.getCharPosition(),x.getFieldLength(),x.getMaxChars(),null);
		setID(x.getID());
		if (x.getTextAnswers() != null) {
			// Builds a new Vector with new String copies so later edits to the source list do not
			// reach the copy.
			Vector<String> v = new Vector<String>();
			for(int i=0; i<x.getTextAnswers().size(); i++) {
				v.add(new String(x.getTextAnswers().get(i)));
			}
			setTextAnswers(v);
		}
		setCaseSensitive(x.getCaseSensitive());
	}

	public FIBTextAnswer(int charPosition, int fieldLength, int maxChars, Vector<String> textAnswers) {
		super(charPosition, fieldLength, maxChars);
		setTextAnswers(textAnswers);
	}

	/**
	 * NOTE: Subclasses must override this method if they have any 
	 * non-primitive data. Make sure that any non-primitive data is 
	 * cloned before assignment.
	 * 
	 * @see DataModel#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		FIBTextAnswer c = (FIBTextAnswer) super.clone();
		if (m_textAnswers != null)
			c.m_textAnswers = (Vector) m_textAnswers.clone();
		return c;
	}

	/**
	 * Override the Object.equals(Object) method, so that comparisons of two 
	 * FIBTextAnswers compares their member data instead of their physical 
	 * address in heap memory. 
	 * 
	 * @param   obj   the reference object with which to compare.
     * @return  <code>true</code> if this object is the same as the obj
     *          argument; <code>false</code> otherwise.
     * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof FIBTextAnswer)) {
			return false;
		}
		FIBTextAnswer f = (FIBTextAnswer) obj;
		
		if (getCharPosition() != f.getCharPosition()) {
			return false;
		}
		if (getMaxChars() != f.getMaxChars()) {
			return false;
		}
		if (getFieldLength() != f.getFieldLength()) {
			return false;
		}
		if (!DataModelAdapter.equals(getID(),f.getID())) { 
			return false;
		}
		// The case-sensitive flag is not compared, so answers that differ only in it are equal.
		if (!DataModelAdapter.equals(getTextAnswers(),f.getTextAnswers())) { 
			return false;
		}
		return true;
	}

	public boolean getCaseSensitive() {
		return m_caseSensitive;
	}

	/**
	 * @see DataModel#getPropertiesAsString()
	 */
	String getPropertiesAsString() {
		// With these separators the output reads like "caseSensitive= false textAnswers= [a, b]"
		// after the base properties.
		String equals="= ", comma=" ";
		String string = super.getPropertiesAsString();
		string += comma + PROP_CASESENSITIVE + equals + m_caseSensitive + 
			comma + PROP_TEXTANSWERS + equals + m_textAnswers;
		return string;
	}

	public Vector<String> getTextAnswers() {
		return m_textAnswers;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		boolean old = m_caseSensitive;
		m_caseSensitive = caseSensitive;
		firePropertyChange(PROP_CASESENSITIVE,old,m_caseSensitive);
	}
	
	public void setTextAnswers(Vector<String> textAnswers) {
		Vector<String> old = m_textAnswers;
		m_textAnswers = textAnswers;
		firePropertyChange(PROP_TEXTANSWERS,old,m_textAnswers);
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		String spaceLBrack="[",rBrackSpace="]",space=" ";
		return spaceLBrack + getClass().getSimpleName() + space + 
			getPropertiesAsString() + rBrackSpace;
	}
}
