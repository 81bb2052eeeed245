package com.ti.eps.awt.imageEditor;

/**
 * The tool bits of an image editor. The editor is built with a mask of them (which tools it shows);
 * the selected tool is one bit, passed on to the device views.
 */
public interface ImageEditorTools
{
	/** Places a correct hot spot */
	public static final int CORRECT_HOT_SPOT_TOOL = 0x1;
	/** Places an incorrect hot spot */
	public static final int INCORRECT_HOT_SPOT_TOOL = 0x2;
	/** Places a point */
	public static final int POINT_TOOL = 0x4;
	/** Adds a clicked point to the active path */
	public static final int PATH_TOOL = 0x8;
	/** Zooms the views (2x or 1x) */
	public static final int MAGNIFY_TOOL = 0x10;
	/** Adds or edits the label of a clicked point */
	public static final int LABEL_TOOL = 0x20;
	/** Removes a clicked point or label */
	public static final int ERASER_TOOL = 0x40;
	/** Clears all annotations */
	public static final int TRASH_TOOL = 0x80;
	/** Allows multiple correct responses */
	public static final int MULTIPLE_ANSWERS_TOOL = 0x400;
	/** Filter type: scale, or scale and crop */
	public static final int FILTER_TYPE_TOOL = 0x800;
	/** Cuts the image */
	public static final int CUT_TOOL = 0x1000;
	/** Copies the image */
	public static final int COPY_TOOL = 0x2000;
	/** Pastes an image */
	public static final int PASTE_TOOL = 0x4000;
	/** Opens the image in the platform's picture editor */
	public static final int LAUNCH_TOOL = 0x8000;
	/** Expands and collapses the views */
	public static final int EXPAND_COLLAPSE_TOOL = 0x20000;
}
