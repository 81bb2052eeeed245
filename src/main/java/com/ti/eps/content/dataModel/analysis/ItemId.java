package com.ti.eps.content.dataModel.analysis;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * The ItemId class contains information for locating a particular item in the
 * main Assessment Analysis Model collection of item models.
 * 
 * <P>
 * This class will be immutable.
 */
public class ItemId implements Comparable<Object> {

	// ////////////////
	// Static Methods//
	// ////////////////
	public static ItemId parseItemId(AssessmentAnalysisModel aam, String itemIdStr) {
		// Expects "section.item.answer", for example "1.12.2"; tokens beyond the third are
		// ignored.
		ItemId retval = null;
		try {
			StringTokenizer tokenizer = new StringTokenizer(itemIdStr, ".");
			// Each part must fit in a byte, so a value above 127 fails here as a
			// NumberFormatException and is reported as an IllegalArgumentException.
			byte sectionNum = Byte.parseByte(tokenizer.nextToken());
			byte itemNum = Byte.parseByte(tokenizer.nextToken());
			byte ansNum = Byte.parseByte(tokenizer.nextToken());
			retval = new ItemId(aam, sectionNum, itemNum, ansNum);
		} catch (NoSuchElementException ex) {
			throw new IllegalArgumentException("Not enough tokens.  ItemId string not in correct format", ex);
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException("Token couldn't be converted to a number. ItemId string not in correct format",
					ex);
		}
		return retval;
	}

	// /////////
	// Members//
	// /////////
	private final AssessmentAnalysisModel aam;
	private final byte sectionNum;
	private final byte itemNum;
	private final byte ansNum;

	// //////////////
	// Constructors//
	// //////////////
	/**
	 * Creates a new ItemId.
	 * 
	 * @param aam
	 *            The assessment analysis model.
	 * @param sectionNum
	 *            the section value
	 * @param itemNum
	 *            the item value
	 * @param ansNum
	 *            the answer value
	 */
	public ItemId(AssessmentAnalysisModel aam, byte sectionNum, byte itemNum, byte ansNum) {
		this.aam = aam;
		this.sectionNum = sectionNum;
		this.itemNum = itemNum;
		this.ansNum = ansNum;
	}

	// /////////
	// Methods//
	// /////////
	/**
	 * Implements the Comparable interface to provide a consistent ordering of
	 * ItemId elements.
	 * 
	 * @return -1, 1 or 0 as specified in the Comparable API.
	 */
	public int compareTo(ItemId rhs) {
		int retval = 0;

		// is the section different
		byte compare = rhs.getSectionNum();
		// Orders by section, then item, then answer number; aam is never compared, so ids from
		// different models with the same numbers are equal.
		retval = (compare < sectionNum ? 1 : (compare > sectionNum ? -1 : 0));
		if (retval == 0) // same sections
		{
			// is the item different
			compare = rhs.getItemNum();
			retval = (compare < itemNum ? 1 : (compare > itemNum ? -1 : 0));
			if (retval == 0) // same items
			{
				// is the answer different
				compare = rhs.getAnswerNum();
				retval = (compare < ansNum ? 1 : (compare > ansNum ? -1 : 0));
				// if the answer is the same then they are equal
			}
		}
		return (retval);
	}

	/**
	 * Implements the Comparable interface to provide a consistent ordering of
	 * ItemId elements.
	 * 
	 * @return -1, 1 or 0 as specified in the Comparable API.
	 */
	@Override
	public int compareTo(Object rhs) {
		// A non-ItemId argument throws ClassCastException.
		return (compareTo((ItemId) rhs));
	}

	@Override
	public boolean equals(Object rhs) {
		return (rhs instanceof ItemId && compareTo((ItemId) rhs) == 0);
	}

	/**
	 * Gets the answer number.
	 * 
	 * @return answer number.
	 */
	public byte getAnswerNum() {
		return (ansNum);
	}

	public byte getItemNum() {
		return (itemNum);
	}

	/**
	 * Gets the question number of the item associated with this id.
	 * 
	 * @return the question number, or null if the item is not in the analysis.
	 */
	public String getQuestionNum() {
		String qnum = null;
		// Resolves through the owning model on every call, so the result follows changes to that
		// model.
		ItemModel item = aam.getItemModel(this);
		if (item != null) {
			qnum = aam.getQuestionNum(item);
		}
		return (qnum);
	}

	public byte getSectionNum() {
		return (sectionNum);
	}

	@Override
	public int hashCode() {
		// Numbers 0 to 127 pack into separate bytes, e.g. 1.12.2 gives 0x010C02; a negative byte
		// sign-extends and overwrites the higher fields, which only makes collisions likelier.
		return ((sectionNum << 16) | (itemNum << 8) | ansNum);
	}

	/**
	 * Returns the String representation of this ItemId.
	 * 
	 * @return string representation.
	 */
	@Override
	public String toString() {
		return (sectionNum + "." + itemNum + "." + ansNum);
	}
}
