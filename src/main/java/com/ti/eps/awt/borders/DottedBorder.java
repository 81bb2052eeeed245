package com.ti.eps.awt.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * A Border that paints a dotted line in the border of the component.
 */

public class DottedBorder extends LineBorder
{
  private static final long serialVersionUID = 1L;

  /**
   * Background color used for the gaps between the dots, taken from a plain <code>JPanel</code>.
   */
  Color bgColor = new JPanel().getBackground();

  /**
   * Creates a DottedBorder of black color.
   */
  public DottedBorder()
  {
    // The no-argument form uses black.
    this(Color.black);
  }

  /**
   * Creates a DottedBorder of <code>color</code>
   * @param color A color for the dotted line
   */
  public DottedBorder(Color color)
  {
    super(color);
  }

  /**
   * Paints the dotted line along the specified component's border.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // The inherited solid line is drawn first so the dots and gaps below paint over it.
    super.paintBorder(c, g, x, y, width, height);
    g.setColor(lineColor);

    // top, and down
    for (int i = 0; i < width; i++)
    {
      // even numbers are clear, odd numbers are the line color
      if (i % 2 == 1)
      {
        g.setColor(lineColor);
        // Each segment spans two pixels, so the next iteration overwrites the second pixel and
        // only one pixel per step keeps its color.
        g.drawLine(x + i, y, x + i + 1, y);
        g.drawLine(x + i, y + height - 1, x + i + 1, y + height - 1);
      }
      else
      {
        g.setColor(bgColor);
        g.drawLine(x + i, y, x + i + 1, y);
        g.drawLine(x + i, y + height - 1, x + i + 1, y + height - 1);
      }
    }

    // left, and right
    for (int i = 0; i < height; i++)
    {
      // even numbers are clear, odd numbers are the line color
      if (i % 2 == 1)
      {
        g.setColor(lineColor);
        g.drawLine(x, y + i, x, y + i + 1);
        // The right edge is drawn at x + width, one pixel past the last column the top and bottom
        // loops reach.
        g.drawLine(x + width, y + i + 1, x + width, y + i + 1);
      }
      else
      {
        g.setColor(bgColor);
        g.drawLine(x, y + i, x, y + i + 1);
        g.drawLine(x + width, y + i, x + width - 1, (y + i) + 1);
      }
    }
  }
}
