package com.ti.eps.content.dataModel;

import com.ti.eps.content.dataModel.adapters.DataModelAdapter;

import java.util.Vector;

/**
 * DropDownAnswerModel- defines the model for the answers to a drop down.
 */

public class FIBDropDownAnswer extends FIBAnswer {

	private static final long serialVersionUID = 1;

	/** PROP_CHOICES property constant */
	public static final String PROP_CHOICES = "choices";

	/** PROP_ISDEFAULTLIST property constant */
	public static final String PROP_ISDEFAULTLIST = "isDefaultList";

	private Vector<ChoiceAnswer> m_choiceAnswers = null;

	private boolean m_isDefaultList = false;

	/**
	 * Constructor
	 */
	public FIBDropDownAnswer() {
		this(0, 0, 0, null);
	}

	/**
	 * Constructor
	 * @param obj FIBDropDownAnswer
	 */
	public FIBDropDownAnswer(FIBDropDownAnswer obj) {
		// The ID is not copied here; it keeps the empty default.
		this(obj.getCharPosition(), obj.getFieldLength(), obj.getMaxChars(), null);
		this.m_isDefaultList = obj.m_isDefaultList;
		if(obj.getChoices() != null) {
			Vector<ChoiceAnswer> objList = new Vector<ChoiceAnswer> ();
			for(int i = 0;i < obj.getChoices().size();i ++) {
				// Deep copy: each choice is rebuilt so the two lists share no ChoiceAnswer
				// objects.
				objList.add(new ChoiceAnswer(obj.getChoices().get(i)));
			}
			this.setChoices(objList);
		}
	}

	/**
	 * Constructor
	 *
	 * @param charPos
	 * @param fieldLen
	 * @param maxChars
	 * @param choiceAnswers
	 */
	public FIBDropDownAnswer(int charPos, int fieldLen, int maxChars,
			Vector<ChoiceAnswer> choiceAnswers) {
		super(charPos, fieldLen, maxChars);
		setChoices(choiceAnswers);
	}

	/**
	 * Create a clone of this object.
	 *
	 * @return Object The clone of this object.
	 * @exception CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone leaves the choices Vector shared, so it is replaced with a copy of cloned
		// choices.
		FIBDropDownAnswer ddc = (FIBDropDownAnswer) super.clone();
		if (this.m_choiceAnswers != null) {
			ddc.m_choiceAnswers = new Vector<ChoiceAnswer>(
					this.m_choiceAnswers.size());
			for (int i = 0; i < this.m_choiceAnswers.size(); i++) {
				ddc.m_choiceAnswers.add((ChoiceAnswer) this.m_choiceAnswers
					.get(i).clone());
			}
		}
		return ddc;
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof FIBDropDownAnswer))
			return false;
		FIBDropDownAnswer that = (FIBDropDownAnswer) obj;
		if (this.getCharPosition() != that.getCharPosition())
			return false;
		if (this.getMaxChars() != that.getMaxChars())
			return false;
		if (this.getFieldLength() != that.getFieldLength())
			return false;
		// The ID is compared as well, so two copies are equal only if their IDs match.
		if (this.getIsDefaultList() != that.getIsDefaultList())
			return false;
		if (!DataModelAdapter.equals(this.getID(), that.getID()))
			return false;
		if (!DataModelAdapter.equals(this.getChoices(), that.getChoices()))
			return false;
		return true;
	}

	/**
	 * Gets the choices of this drop down.
	 *
	 * @return The choices value
	 */
	public Vector<ChoiceAnswer> getChoices() {
		return m_choiceAnswers;
	}

	/**
	 * @return boolean The value of isDefaultList
	 */
	public boolean getIsDefaultList() {
		return m_isDefaultList;
	}

	String getPropertiesAsString() {
		// No space comes before "choices=", so it runs straight on from the quoted ID.
		return super.getPropertiesAsString() + "choices= " + this.getChoices()
				+ " isDefaultList= " + this.getIsDefaultList();
	}

	/**
	 * Sets the choices of this drop down and relabels their IDs in order.
	 *
	 * @param choiceAnswers
	 */
	public void setChoices(Vector<ChoiceAnswer> choiceAnswers) {
		Vector<ChoiceAnswer> oldChoices = m_choiceAnswers;
		m_choiceAnswers = choiceAnswers;
		// This changes the IDs on the caller's ChoiceAnswer objects, because the Vector is kept as
		// given rather than copied.
		if(m_choiceAnswers != null) {
			int idx = 0;
			for(final Object value : m_choiceAnswers) {
				// Entries that are not ChoiceAnswer, such as nulls, are skipped and take no label,
				// so later entries move up one label.
				if(value instanceof ChoiceAnswer) {
					// IDs follow the order of the choices
					((ChoiceAnswer)value).setID("" + ComponentDataModel.s_idList[idx++]);
				}
			}
		}
		// An event fires even when the same Vector is passed again, as long as it is not null,
		// because the old and new values are then the same instance and the IDs may still have
		// changed.
		firePropertyChange(PROP_CHOICES, oldChoices, m_choiceAnswers);
	}

	/**
	 * @param value The new value of isDefaultList
	 */
	public void setIsDefaultList(boolean value) {
		boolean oldIsDefaultList = m_isDefaultList;
		m_isDefaultList = value;
		firePropertyChange(PROP_ISDEFAULTLIST, oldIsDefaultList, m_isDefaultList);
	}

	public String toString() {
		return "[" + getClass().getSimpleName() + " "
				+ getPropertiesAsString() + "]";
	}

}
