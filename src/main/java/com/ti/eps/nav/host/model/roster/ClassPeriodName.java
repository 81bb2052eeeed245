package com.ti.eps.nav.host.model.roster;

/**
 * The name of a class period, with its section when it has one. The name is the text shown for
 * the class and stored in the data store ("name - section" when a section was given to it
 * already joined).
 */
public class ClassPeriodName {
	private final String name;
	private final String section;

	public ClassPeriodName(String name) {
		this(name, null);
	}

	/**
	 * @param name the class name; when a section exists it already holds it ("name - section")
	 * @param section the section name, or null
	 */
	public ClassPeriodName(String name, String section) {
		this.name = name;
		this.section = section;
	}

	public String getName() {
		return name;
	}

	public String getSection() {
		return section;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ClassPeriodName)) {
			return false;
		}
		String other = ((ClassPeriodName) obj).name;
		// Only the name is compared; the section is ignored, so "A - 1" with or without section
		// "1" is equal.
		return (name == null) ? other == null : name.equals(other);
	}

	public int hashCode() {
		// Matches equals: the section is not used, and a null name hashes to 0.
		return (name == null) ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
