/*
 * Declares an empty frame whose main method builds one but never shows it.
 */
package com.ti.eps.awt.imagePainter;

import javax.swing.JFrame;

public class ImagePainter extends JFrame
{
	private static final long serialVersionUID = 1L;
	
	public ImagePainter()
	{
		
	}
	
	public static void main(String[] args)
	{
		new ImagePainter();
	}
}
