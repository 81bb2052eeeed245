package com.ti.eps.nav.host.actionSupport;

/**
 * Supported types of SendableToClass elements lists
 *
 */
public enum SendableListType {
		/**
		 * A list of files to be sent to class with all its elements having the <br>
		 * nested level = 0
		 */
		SINGLE_FILES, 
		/**
		 * A list of nested files obtained from traversing folders hierarchies
		 */
		NESTED_FILES, 
		/**
		 * Not initialized to a context
		 */
		NONE;
	}
