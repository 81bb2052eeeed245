/*
 * Adds a correct/incorrect flag to an answer; the flag takes part in equality and in the string
 * form.
 */
package com.ti.eps.content.dataModel;

public class ChoiceAnswer extends Answer {

    private static final long serialVersionUID = 1L;
    private boolean m_correct;

    public ChoiceAnswer() {
        this("", false);
    }

    /**
     * Copies text, flag and ID; the ID goes through setID again, and a null source text arrives
     * here as "" because getText maps it.
     */
    public ChoiceAnswer(ChoiceAnswer src) {
        this(src.getText(), src.getCorrect());
        this.setID(src.getID());
    }

    public ChoiceAnswer(String text, boolean correct) {
        super(text);
        setCorrect(correct);
    }

    public ChoiceAnswer(String text, boolean correct, String ID) {
        this(text, correct);
        setID(ID);
    }

    /**
     * hashCode is inherited and leaves the flag out, which stays consistent because ChoiceAnswers
     * that are equal also share ID and text.
     */
    @Override
    public boolean equals(Object obj) {
        // shallow
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChoiceAnswer)) {
            return false;
        }
        ChoiceAnswer castObj = (ChoiceAnswer) obj;

        // compare values
        if (getCorrect() != castObj.getCorrect()) {
            return false;
        }
        return super.equals(obj);
    }

    public boolean getCorrect() {
        return m_correct;
    }

    public void setCorrect(boolean correct) {
        m_correct = correct;
    }

    @Override
    public String toString() {
        // Appends the flag as true or false after the superclass's quoted ID and text.
        return super.toString() + " " + m_correct;
    }
}
