package com.ti.eps.content.dataModel.analysis;

/**
 * A response label for a bar graph of answers.
 * We have to supply the following information:
 *    - the response
 *    - the answer to display to the user
 *    - the correctness
 *    - the sensical value if we have one.
 * 
 */
public class AnswerGraphLabel implements Comparable<Object> 
{
	/**
	 * Identity of a label: equals compares only the response, so answer, value and correctness are
	 * ignored.
	 */
	private final String response;
	private final String answer;
	/**
	 * May be null; value-based comparison then throws NullPointerException.
	 */
	private Integer value;
	private final boolean isCorrect;
	private final boolean isValueBased;

	
	/**
	 * Construct an answer. Which provides the "label" information for the bar graph.
	 * 
	 * @param response The response to the question. (The actual internal id, for example "A")
	 * @param answer The response that is visible to the student.
	 * @param value The value assigned to the answer named by response.
	 * @param isCorrect True if this answer is correct. Otherwise, false.
	 * @param isValueBased True if the graph of the answers is drawn with regard to the value.
	 */
	public AnswerGraphLabel(String response, String answer, Integer value, boolean isCorrect, boolean isValueBased) 
	{
		this.response = response;
		this.answer = answer;
		this.value = value;
		this.isCorrect = isCorrect;
		this.isValueBased = isValueBased;
	}

	 /**
	  * Compare two labels.
	  *
	  * N/R always sorts last.
	  * 
	  * @param l1 A label to compare to.
	  * @return Integer Less than, equal to, or greater than zero if the specified label is less than, equal to or 
	  *                      greater than this label, respectively.
	  */
	public int compareTo(AnswerGraphLabel l1) 
	{
		int retValue = 0;
		// Labels with the same response always compare as 0, which keeps compareTo consistent with
		// equals.
		if(!equals(l1))
		{
			// "N/R" is forced last whether it is the receiver or the argument.
			if("N/R".equals(response))	//$NON-NLS-1$
			{
				// N/R is always last
				retValue = 1;
			}
			else if("N/R".equals(l1.getResponse()))	//$NON-NLS-1$
			{
				retValue = -1;
			}
			else if(isValueBased)
			{
				// Higher values sort first
				int x = value.compareTo(l1.getValue());
				
				if(x < 0)
				{
					// Reversed: the higher value gets the negative result, so labels sort by
					// descending value.
					retValue = 1;
				}
				else if(x > 0)
				{
					retValue = -1;
				}
				else
				{
					System.out.println("Both Values Same " + value + " , " + l1.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
					Double f1 = new Double(0f);
					Double f2 = new Double(0f);
					double answer1 = 0;
					double answer2 = 0;
					
					// Becomes false if either answer fails to parse, and the tie is then broken by
					// response.
					boolean isNumber = true;
					
					// Since both values are the same, sort by number value if both answers
					// are numbers; otherwise sort by response.
					try
					{
						// Parses the displayed answer as a number, for example "2.5" gives 2.5.
						f1 = new Double(answer);
						answer1 = f1.doubleValue();
					}
					catch(Exception ex)
					{
						isNumber = false;
					}

					try
					{
						f2 = new Double(l1.getAnswer());
						answer2 = f2.intValue();
					}
					catch(Exception ex)
					{
						isNumber = false;
					}

					if(isNumber)
					{
						System.out.println("They are numbers , No Exception Thrown " + answer1 + " , " + answer2); //$NON-NLS-1$ //$NON-NLS-2$
						
						// Numeric tie-break: answers "10" and "9" order as 9 before 10, where a
						// string comparison would put "10" first.
						retValue = f1.compareTo(f2);
					}
					else
					{
						// Falls back to lexical order of the internal response ids.
						retValue = response.compareTo(l1.getResponse());
					}
				}
			}
			else
			{
				retValue = response.compareTo(l1.getResponse());
			}
		}
		return retValue;
	}

	 /**
	  * Compares this object with the specified object for order. 
	  * Returns a negative integer, zero, or a positive integer as 
	  * this object is less than, equal to, or greater than the specified object.
	  * 
	  * @param o
	  * @return Integer
	  */
	public int compareTo(Object o) 
	{
		// Throws ClassCastException for anything that is not an AnswerGraphLabel.
		return compareTo((AnswerGraphLabel) o);
	}
	 /**
	  * Returns the result of equals() comparison of the two response objects. 
	  * Returns true if the two objects are of the same response, false otherwise.
	  * Used by compareTo() to determine if the responses are the same.
	  * 
	  * @param l1
	  * @return boolean
	  */
	public boolean equals(AnswerGraphLabel l1) 
	{
		int retValue = 0;
		// Throws NullPointerException if either response is null.
		return response.equals(l1.getResponse());
	}

	 /**
	  * Returns the result of equals() comparison of the two objects, this and o1. 
	  * Tests the object to see if it is an instance of class AnswerGraphLabel and if it is then compares using equals(). 
	  * Returns true if the object is of similiar response, false otherwise.
	  * 
	  * @param o1
	  * @return boolean
	  */
	public boolean equals(Object o1) 
	{
		boolean retValue = false;
		// Any non-label object, including null, is unequal.
		if (o1 instanceof AnswerGraphLabel) 
		{
			retValue = equals((AnswerGraphLabel) o1);
		}
		return retValue;
	}

	/**
	 * Returns the string that is displayed to the user as the answer.
	 * @return A string that is displayed to the user as the answer.
	 */
	public String getAnswer() 
	{
		return answer;
	}

	/**
	 * Returns the response.
	 * @return The answer as represented to the system.
	 */
	public String getResponse() 
	{
		return response;
	}
	
	/**
	 * Returns the value of the answer, if any.
	 * @return The Integer value of the answer or null if the answer is not associated with a value.
	 */
	public Integer getValue()
	{
		return value;
	}
	 /**
	  * Returns true if this response is the correct response.
	  * 
	  * @return boolean
	  */
	public boolean isCorrect() 
	{
		return isCorrect;
	}
	
	/**
	 * Sets the value of this answer.
	 * @param value The value of this answer.
	 */
	public void setValue(Integer value)
	{
		this.value = value;
	}

	 /**
	  * Returns the answer to display to the user.
	  * @return String
	  */
	public String toString() 
	{
		// Displays the user-visible answer rather than the internal response id.
		return answer;
	}
}
