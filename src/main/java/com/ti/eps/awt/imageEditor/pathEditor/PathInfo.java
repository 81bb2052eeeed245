package com.ti.eps.awt.imageEditor.pathEditor;

/**
 * This class represents the user-specified information on each path.
 *
 */
public class PathInfo
{
	protected String m_name;
	protected boolean m_genAlts;
	protected Object [] m_pathValue;
	
	public PathInfo(String name, boolean genAltPaths, Object [] pathValue)
	{
		setName(name);
		setGenAltPaths(genAltPaths);
		setPathValue(pathValue);
	}
	
	public String getName()
	{
		return m_name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.m_name = name;
	}

	/**
	 * @return Returns the genAltPaths.
	 */
	public boolean isGenAltPaths() {
		return m_genAlts;
	}

	/**
	 * @param genAltPaths The genAltPaths to set.
	 */
	public void setGenAltPaths(boolean genAltPaths) {
		this.m_genAlts = genAltPaths;
	}
	
	public Object [] getPathValue()
	{
		return m_pathValue;
	}

	/**
	 * @param pathValue The path to set.
	 */
	public void setPathValue(Object [] pathValue) {
		// A null path value is stored as an empty array, so getPathValue never returns null.
		if (pathValue == null) {
			pathValue = new Object[0];
		}
		this.m_pathValue = pathValue;
	}
	
	Object [] getPathData() {
		// Row data is name then flag, matching the PathModel column order.
		return new Object[] { m_name, new Boolean(m_genAlts)};
	}
}
