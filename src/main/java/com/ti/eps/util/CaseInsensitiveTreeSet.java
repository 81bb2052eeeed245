/*
 * Sorts and deduplicates elements by their toString() text ignoring case, so adding "abc" after
 * "Abc" is rejected and "Abc" stays.
 */
package com.ti.eps.util;

import java.util.Comparator;
import java.util.TreeSet;

public class CaseInsensitiveTreeSet<E> extends TreeSet<E>
{
	private static final long serialVersionUID = 1L;

	public CaseInsensitiveTreeSet()
	{
		super(new CaseInsensitiveComparator());
	}

	public static class CaseInsensitiveComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	}
}
