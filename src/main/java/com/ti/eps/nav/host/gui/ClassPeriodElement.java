package com.ti.eps.nav.host.gui;

/**
 * Display holder for a class period row: name, optional section, node type and device type
 * description.
 */
public class ClassPeriodElement {
	   private final String name;
	   private final int    nodeType;
	   private final String deviceTypeDesc;
	   private String       sectionName;
	   private String       namePlusSectionName;
	   
	   private final static String SECTION_SEPARATOR = "-";
		
	// section name is null
	public ClassPeriodElement(final String name, final int nodeType, final String deviceTypeDesc) {
		this(name, null, nodeType, deviceTypeDesc);
	}
	
	/**
	 * Section may be null; getClassName then returns the bare name.
	 */
	public ClassPeriodElement(final String name, final String section, final int nodeType, final String deviceTypeDesc) {
		this.name           = name;
		this.sectionName    = section;
		this.nodeType       = nodeType;
		this.deviceTypeDesc = deviceTypeDesc;
	}
		
	/**
	 * Return appended Class Period Name plus Section Name  
	 * @return {@link String}
	 */
	public String getClassName() {
		return formatClassPeriodAndSectionName(name);
	}
	
	public String getSingleClassName() {
		return name;
	}
	
	/**
	 * Return the ClassPeriod Section name if it exists
	 * @return {@link String} or null if no ClassPeriod Section exists
	 */
	public String getSectionName() {
		return sectionName;
	}
	
	public String getDeviceTypeDesc() {
		return deviceTypeDesc;
	}
	/**
	 * Returns the Node Type
	 * @return the node type
	 */
	public int getNodeType() {
		return nodeType;
	}
	/**
	 * Appends the Class Period name with Class Period Section if it is not null or empty
	 * @param name {@link String}
	 * @return {@link String} (concatenation of Class Period name and Section)
	 */
	private String formatClassPeriodAndSectionName(String name) {
		// A section of only whitespace counts as absent, so the name is returned alone. Example:
		// name "Period 1", section "A" gives "Period 1 - A".
		if (sectionName != null && !sectionName.trim().isEmpty()) {
			// Cached only as a side effect; callers always get a freshly built string from the
			// return value.
			namePlusSectionName = name + " - " + sectionName;
			return namePlusSectionName;
		} else {
			return name;
		}
	}	

}
