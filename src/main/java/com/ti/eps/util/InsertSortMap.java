/*
 * Keeps a HashMap plus a list of its keys in first-insertion order, so keySet() iterates in that
 * order. put, putAll, remove and clear update the map and the list together, and the key-set view
 * delegates back to the map while walking the list. values() and entrySet() are inherited and keep
 * HashMap's order.
 */
package com.ti.eps.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Simple HashMap with keys sorted in order of insertion
 *
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class InsertSortMap extends HashMap
{
	private static final long serialVersionUID = 1L;

	// Holds each key once, in the order first added; contains and indexOf make updates and
	// iteration steps linear in the key count.
	List<Object> m_keys = new ArrayList<Object>();
	Set m_keySet = null;

	@Override
	public Set keySet()
	{
		if (m_keySet == null)
		{
			m_keySet = new AbstractSet()
			{
				@Override
				public void clear()
				{
					InsertSortMap.this.clear();
				}

				@Override
				public boolean contains(Object k)
				{
					return containsKey(k);
				}
				
				@Override
				public Iterator iterator()
				{
					return new KeySetIterator();
				}

				@Override
				public boolean remove(Object o)
				{
					// True only if the map shrank, which means the key was present.
					int size = size(); 
					InsertSortMap.this.remove(o);
					return(size() != size); 
				}

				@Override
				public int size()
				{
					return InsertSortMap.this.size();
				}
			};
		}
		return m_keySet;
	}

	@Override
	public Object put(Object key, Object value) {
		Object ret = super.put(key, value);
		// Re-putting an existing key replaces its value but keeps its position: putting a, b, then
		// a again still iterates a, b.
		if (!m_keys.contains(key))
			m_keys.add(key);
		return ret;
	}

	@Override
	public void putAll(Map t) {
		// Goes through put, so new keys are appended in the order t's key set yields them.
		Iterator keyIter = t.keySet().iterator();
		while (keyIter.hasNext())
		{
			Object key = keyIter.next();
			put(key, t.get(key));
		}
	}

	@Override
	public Object remove(Object key) {
		Object ret = super.remove(key); 
		m_keys.remove(key);
		return ret;
	}

	@Override
	public void clear() {
		super.clear();
		m_keys.clear();
	}

	private class KeySetIterator implements Iterator {
		Object m_next;
		KeySetIterator()
		{
			m_next = (m_keys.size() > 0) ? m_keys.get(0) : null;
		}

		@Override
		public boolean hasNext()
		{
			return m_next != null;
		}

		@Override
		public Object next()
		{
			Object ret = m_next;
			int index  = m_keys.indexOf(m_next) + 1;
			if (index < m_keys.size())
				m_next = m_keys.get(index);
			else
				m_next = null;
			if (ret == null)
				throw new NoSuchElementException();
			return ret;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}
}
