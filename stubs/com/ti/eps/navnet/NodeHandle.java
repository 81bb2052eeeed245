/*
 * Stand-in for the native hub network library's node handle (com.ti.eps.navnet, a JNI binding
 * that is not here): names one node of the network by a number. Value equality, since callers
 * fill fresh handles and use them as map keys.
 */
package com.ti.eps.navnet;

public class NodeHandle
{
	private long cPtr;

	/** An empty handle, to be filled by a NavNet call. */
	public NodeHandle()
	{
		this(0);
	}

	/** A handle of the given node number (stand-in: how simulated nodes get their handles). */
	public NodeHandle(long cPtr)
	{
		this.cPtr = cPtr;
	}

	public long getCPtr()
	{
		return cPtr;
	}

	void setCPtr(long cPtr)
	{
		this.cPtr = cPtr;
	}

	public boolean equals(Object other)
	{
		return other instanceof NodeHandle && ((NodeHandle) other).cPtr == cPtr;
	}

	public int hashCode()
	{
		return Long.hashCode(cPtr);
	}

	public String toString()
	{
		return "NodeHandle[" + cPtr + "]";
	}
}
