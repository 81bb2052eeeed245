package com.ti.eps.content.dataModel;

import com.ti.eps.util.StringUtils;

/**
 * An answer whose correct position in an ordering is given by its rank.
 */
public class OrderAnswer extends Answer {
	private static final long serialVersionUID = 1L;
	
	private int m_rank;

	public OrderAnswer() {
		// Rank 0 with empty text.
		this("",0);
	}
	
	public OrderAnswer(String text, int rank) {
		super(text);
		setRank(rank);
	}

	/**
	 * Override the Object.equals(Object) method, so that comparisons of two 
	 * Answers compares their member data instead of their physical 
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
		if (!(obj instanceof OrderAnswer)) {
			return false;
		}
		OrderAnswer n = (OrderAnswer) obj;
		// Rank is checked first; the text and other inherited fields are then left to
		// Answer.equals.
		if (getRank() != n.getRank()) {
			return false;
		}
		return super.equals(obj);
	}
	
	public int getRank() {
		return m_rank;
	}
	
	public void setRank(int rank) {
		this.m_rank = rank;
	}
	
	public String toString() {
		// For example rank 2 with text abc gives 2 followed by the quoted text.
		return getRank() + " " + StringUtils.quotify(getText());
	}
}
