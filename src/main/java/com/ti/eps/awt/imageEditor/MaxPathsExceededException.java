package com.ti.eps.awt.imageEditor;

/**
 * This exception gets thrown if more than the maximum number of allowed paths
 * are added to the image.
 */
public class MaxPathsExceededException extends Exception {
	private static final long serialVersionUID = 1L;
	int m_maxNumPaths = 0;
	
	/**
	 * The maximum is kept so a handler can report the limit that was exceeded.
	 */
	public MaxPathsExceededException(String message, int maxNumPaths) {
		super(message);
		m_maxNumPaths = maxNumPaths;
   }

   public int getMaxNumPaths() {
      return m_maxNumPaths;
   }
}
