package com.ti.eps.awt.imageEditor;

/**
 * This exception gets thrown if more than the maximum number of allowed correct hot spots
 * are added to the image.
 */
public class MaxCorrectHotSpotsExceededException extends MaxHotSpotsExceededException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The limit passed is the maximum number of correct hot spots, readable through the inherited
	 * getMaxNumHotSpots.
	 */
	public MaxCorrectHotSpotsExceededException(String message, int maxCorrectHotSpots) {
		super(message, maxCorrectHotSpots);
   }

}
