/*
 * Stand-in for the native hub network library's int out-parameter (com.ti.eps.navnet, a JNI
 * binding that is not here).
 */
package com.ti.eps.navnet;

public class IntegerBox
{
	private int value;

	public IntegerBox()
	{
		this(0);
	}

	public IntegerBox(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
