package com.ti.eps.awt.imageIO.iof.share.TIGenericDevice;

import com.ti.eps.awt.imageIO.iof.share.UnsupportedDataFileException;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the calculator data files: the file comment and the list
 * of data items. Subclasses read and write their own file layout and say which
 * calculator types they hold.
 */
public abstract class TiGLAbstractDataFile implements TiGLDataFile
{
	/**
	 * The file comment, or null when the file has none.
	 */
	protected String comment;

	/**
	 * The data items of the file, in file order.
	 */
	protected List<CalcDatum> data = new ArrayList<CalcDatum>();

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * @throws NullPointerException if <code>var</code> is null
	 * @throws UnsupportedDataFileException if this file cannot hold the
	 * calculator type of <code>var</code>
	 */
	public void add(CalcDatum var)
	{
		// Checked first, so a null item fails here instead of inside getCalcType().
		if (var == null)
			throw new NullPointerException("var");
		// A rejected item leaves the file unchanged.
		if (!supportedCalcType(var.getCalcType()))
			throw new UnsupportedDataFileException("Calculator type " + var.getCalcType()
					+ " is not supported by " + getClass().getName());
		data.add(var);
	}

	public CalcDatum get(int n)
	{
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
		return data.get(n);
	}

	public void clear()
	{
		data.clear();
	}

	public int size()
	{
		return data.size();
	}

	/**
	 * Two data files are equal if they are of the same class and hold equal
	 * data items.
	 */
	@Override
	public boolean equals(Object file)
	{
		if (this == file)
			return true;
		// Comparing classes rather than using instanceof keeps equals symmetric across subclasses.
		if (file == null || file.getClass() != getClass())
			return false;
		// The comment plays no part in equality.
		return data.equals(((TiGLAbstractDataFile) file).data);
	}

	@Override
	public int hashCode()
	{
		// Only the size is used: equal files hold lists of equal size, so they always hash
		// equally.
		return getClass().hashCode() + data.size();
	}

	/**
	 * @param calcType a calculator identifier
	 * @return true if this file can hold data of that calculator
	 */
	protected abstract boolean supportedCalcType(int calcType);
}
