/*
 * Replacement for the maker's icon library type ImagePosition (com.ti.education.utils.combineicons),
 * which no registry serves: where CombineIcons paints a layer on the canvas.
 */
package com.ti.education.utils.combineicons;

public enum ImagePosition
{
	/** Centred. */
	CENTER,
	/** At the bottom, centred across. */
	SOUTH,
	/** At the bottom left corner. */
	SOUTH_WEST
}
