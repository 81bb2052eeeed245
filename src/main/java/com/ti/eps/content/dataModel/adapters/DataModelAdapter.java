/*
 * Provides a partial DataModel base: null-tolerant equality helpers for objects, strings,
 * collections and images, a client-data map, a title and id, and property-change broadcasting
 * through one PropertyChangeSupport per instance. The instance equals compares fourteen getter
 * results pairwise through these helpers, while hashCode uses the title alone. Parent handling
 * defaults to none: getDataModelParent returns null, setDataModelParent throws, and the
 * titling-scheme methods forward to a parent only when a subclass supplies one. Cloning rebuilds
 * the client-data map and the change support so the copy does not share them with the original.
 */
package com.ti.eps.content.dataModel.adapters;

import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.awt.imageIO.iof.util.Checksum16BitOutputStream;
import com.ti.eps.content.dataModel.DataModel;

import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements DataModel.
 */
public abstract class DataModelAdapter implements DataModel
{
	static final long						serialVersionUID	= -3407325950821389535L;

	/**
	 * Arbitrary key/value data attached by callers; it takes no part in equals or hashCode.
	 */
	private Map<Object, Object>				m_clientData		= new HashMap<Object, Object>();

	protected String						m_title				= "";

	/**
	 * Events fired here name this object as their source, which is why clone replaces it.
	 */
	protected PropertyChangeSupport			propChangeNotifier	= new PropertyChangeSupport(this);

	/**
	 * Treats null and "" alike, so the String overload of equals sees an unset text field and an
	 * empty one as the same value.
	 */
	static boolean emptyOrNull(String test)
	{
		if (test == null)
		{
			return true;
		}
		else if (test.length() == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Compares element by element in each collection's iteration order, so order matters: [a, b]
	 * against [b, a] returns false. Null elements match only null elements.
	 */
	public static boolean equals(Collection<?> listA, Collection<?> listB)
	{
		if (listA == listB)
		{
			return true;
		}
		else if (listA == null)
		{
			return listB == null;
		}
		else if (listB == null)
		{
			return false;
		}
		else if (listA.size() != listB.size())
		{
			return false;
		}
		// The earlier size check guarantees both arrays have the same length, so indexing objectsB
		// by i stays in range.
		Object objectsA[] = listA.toArray();
		Object objectsB[] = listB.toArray();
		for (int i = 0; i < objectsA.length; i++)
		{
			if (!equals(objectsA[i], objectsB[i]))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Compare two images for content equality. (Actually does an equality check on a 16-bit checksum of their PNG
	 * encodings, but that is close enough.)
	 * 
	 * @param a One image to compare.
	 * @param b The other image to compare.
	 * @return True if the images are equivalent, false otherwise.
	 */
	public static boolean equals(Image a, Image b)
	{
		if (a == b)
		{
			return true;
		}
		if (a == null)
		{
			return b == null;
		}
		if (b == null)
		{
			return false;
		}
		// The sink throws every byte away; only the checksum streams wrapped around it keep any
		// result.
		OutputStream nowhere = new OutputStream()
		{
			public void write(int b)
			{
				// /dev/null
			}
		};
		Checksum16BitOutputStream aOut = new Checksum16BitOutputStream(nowhere);
		Checksum16BitOutputStream bOut = new Checksum16BitOutputStream(nowhere);
		// Each image is PNG-encoded into its own checksum stream, and only the two checksums are
		// compared below.
		ImageReaderWriter.write(a, "PNG", aOut);
		ImageReaderWriter.write(b, "PNG", bOut);

		return (aOut.getChecksum() == bOut.getChecksum());
	}

	/**
	 * When a is non-null the answer comes from a.equals(b), so a null b is handled by a's own
	 * equals.
	 */
	public static boolean equals(Object a, Object b)
	{
		if (a == b)
		{
			return true;
		}
		else if (a == null)
		{
			return b == null;
		}
		else
		{
			return a.equals(b);
		}
	}

	/**
	 * Example: equals(null, "") is true because both are empty or null, while equals("a", null)
	 * falls through to a.equals(b) and returns false.
	 */
	public static boolean equals(String a, String b)
	{
		if (emptyOrNull(a) && emptyOrNull(b))
		{
			return true;
		}
		// The casts pick the Object overload; without them this call would resolve to this same
		// method and recurse forever.
		return equals((Object)a, (Object)b);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propChangeNotifier.addPropertyChangeListener(listener);
	}

	public Object clone() throws CloneNotSupportedException
	{
		DataModelAdapter copy = (DataModelAdapter)super.clone();
		// super.clone leaves the copy pointing at the original map, so a new map is filled with
		// the same keys and values; later puts on either object stay separate, though the value
		// objects themselves are shared.
		copy.m_clientData = new HashMap<Object, Object>();
		Iterator<Object> keys = m_clientData.keySet().iterator();
		while (keys.hasNext())
		{
			Object key = keys.next();
			Object originalValue = m_clientData.get(key);
			copy.m_clientData.put(key, originalValue);
		}
		// If the title was set to null, new String(null) throws NullPointerException here.
		copy.m_title = new String(m_title);
		// A fresh notifier bound to the copy means listeners registered on the original are not
		// carried over, and the copy's events name the copy as source.
		copy.propChangeNotifier = new PropertyChangeSupport(copy);
		return copy;
	}

	/**
	 * Any DataModel can compare equal, not only adapters. Each getter pair goes through the static
	 * helpers, so string fields treat null and "" as equal, and a getter that throws makes equals
	 * throw.
	 */
	public boolean equals(Object other)
	{
		if (!(other instanceof DataModel))
		{
			return false;
		}
		DataModel om = (DataModel)other;
		if (!equals(getGUID(), om.getGUID()))
		{
			return false;
		}
		else if (!equals(getTitle(), om.getTitle()))
		{
			return false;
		}
		else if (!equals(getID(), om.getID()))
		{
			return false;
		}
		else if (!equals(getAuthor(), om.getAuthor()))
		{
			return false;
		}
		else if (!equals(getNote(), om.getNote()))
		{
			return false;
		}
		else if (!equals(getDate(), om.getDate()))
		{
			return false;
		}
		else if (!equals(getVersion(), om.getVersion()))
		{
			return false;
		}
		else if (!equals(getTopic(), om.getTopic()))
		{
			return false;
		}
		else if (!equals(getRubric(), om.getRubric()))
		{
			return false;
		}
		else if (!equals(getSource(), om.getSource()))
		{
			return false;
		}
		else if (!equals(getCopyrightOwner(), om.getCopyrightOwner()))
		{
			return false;
		}
		else if (!equals(getCopyrightYear(), om.getCopyrightYear()))
		{
			return false;
		}
		else if (!equals(getGradeLevel(), om.getGradeLevel()))
		{
			return false;
		}
		else if (!equals(getCurriculumObj(), om.getCurriculumObj()))
		{
			return false;
		}
		return true;
	}

	public int hashCode()
	{
		// Only the title feeds the hash; null and empty hash alike, matching equals.
		String title = getTitle();
		return emptyOrNull(title) ? 0 : title.hashCode();
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		propChangeNotifier.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#getClientData(Object)
	 */
	public Object getClientData(Object key)
	{
		return m_clientData.get(key);
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#getDataModelParent()
	 */
	public DataModel getDataModelParent()
	{
		// Because the base has no parent, getTitlingScheme returns 0 and setTitlingScheme does
		// nothing unless a subclass overrides this.
		return null;
	}

	/**
	 * @return Returns the iD.
	 */
	public String getID()
	{
		return m_id;
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#getTitle()
	 */
	public String getTitle()
	{
		return m_title;
	}

	public int getTitlingScheme()
	{
		if (getDataModelParent() != null)
		{
			return getDataModelParent().getTitlingScheme();
		}
		return 0;
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#putClientData(Object, Object)
	 */
	public void putClientData(Object key, Object value)
	{
		m_clientData.put(key, value);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propChangeNotifier.removePropertyChangeListener(listener);
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#setDataModelParent(DataModel)
	 */
	public void setDataModelParent(DataModel parent)
	{
		// Always throws; with a null parent, parent.getClass() raises NullPointerException before
		// the IllegalArgumentException is built.
		throw new IllegalArgumentException(getClass() + " does not support " + parent.getClass() + " as its parent.");
	}

	/**
	 * @param newID The iD to set.
	 */
	public void setID(String newID)
	{
		m_id = newID;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public void setTitlingScheme(int scheme)
	{
		if (getDataModelParent() != null)
		{
			getDataModelParent().setTitlingScheme(scheme);
		}
	}

	/**
	 * Starts null and is one of the fields compared in equals.
	 */
	private String	m_id	= null;
}
