package com.ti.eps.awt.imageEditor;

/**
 * This exception gets thrown if more than the maximum number of allowed hot spots
 * are added to the image.
 */
public class MaxHotSpotsExceededException extends Exception {
	private static final long serialVersionUID = 1L;
	int m_maxHotSpots = 0;
	
	/**
	 * The maximum is kept so a handler can report the limit that was exceeded.
	 */
	public MaxHotSpotsExceededException(String message, int maxHotSpots) {
		super(message);
		m_maxHotSpots = maxHotSpots;
   }

   public int getMaxNumHotSpots() {
      return m_maxHotSpots;
   }
}
