/*
 * Defines window placement strategies as shared anonymous subclasses. Each one turns the parent
 * window's current screen location, size and insets, plus the child's size, into the top-left
 * point where the child should go. Nothing is cached: every call reads the live geometry of both
 * windows, so the result follows the parent after it moves or resizes. The north and south
 * strategies share one horizontal formula that centres the child on the parent. They differ only
 * in the vertical coordinate, which puts the child either flush against the parent's outer edge or
 * inside its border insets.
 */
package com.ti.eps.awt.windowSnapper;

import java.awt.Point;
import java.awt.Window;

/**
 * This class is used by WindowSnapper to determine where
 * to place a child window relative to the main window.
 */
public abstract class SnapPosition
{
  /**  Place a child window at the top outside perimeter of the main window. */ 
  public static SnapPosition NORTH_OUTSIDE = new SnapPosition()
                                             {
                                                   // Centres the child above the parent so the child's
                                                   // bottom edge touches the parent's top edge.
                                                   // Example: a parent at (100, 200) sized 400x300 and
                                                   // a child sized 200x50 give x = 100 + (400 - 200) /
                                                   // 2 = 200 and y = 200 - 50 = 150.
                                                   public Point getChildLocation(Window parent, Window child)
                                                   {
                                                      // Integer division truncates toward zero, and a
                                                      // child wider than the parent gives a negative
                                                      // offset. A 400-wide child on a 200-wide parent at x
                                                      // 100 lands at 100 + (200 - 400) / 2 = 0,
                                                      // overhanging the parent by 100 pixels on each side.
                                                      int x = parent.getLocation().x + (parent.getSize().width - child.getSize().width) / 2;
                                                      // No clamping is done, so a parent near the top of
                                                      // the screen can yield a negative y.
                                                      int y = parent.getLocation().y - child.getSize().height;
                                                      return new Point(x, y);
                                                    }
                                              };  
                                              
 /**  Place a child window at the top inside perimeter of the main window. */                                                
 public static SnapPosition NORTH_INSIDE = new SnapPosition()
                                           {
                                                  // Uses the same horizontal centring as
                                                  // NORTH_OUTSIDE, but places the child inside the
                                                  // parent, overlapping its top area.
                                                  public Point getChildLocation(Window parent, Window child)
                                                  {
                                                     int x = parent.getLocation().x + (parent.getSize().width - child.getSize().width) / 2;
                                                     // The top inset covers the parent's top decoration,
                                                     // so the child starts just below it. With the parent
                                                     // at y 200 and a top inset of 30, the child's top is
                                                     // at 230.
                                                     int y = parent.getLocation().y + parent.getInsets().top;
                                                     return new Point(x, y);
                                                   }
                                              };         

/**  Place a child window at the bottom outside perimeter of the main window. */                                                                                                                            
 public static SnapPosition SOUTH_OUTSIDE = new SnapPosition()
                                            {
                                                  public Point getChildLocation(Window parent, Window child)
                                                  {
                                                     int x = parent.getLocation().x + (parent.getSize().width - child.getSize().width) / 2;
                                                     // The child's top sits on the parent's bottom outer
                                                     // edge: a parent at y 200 with height 300 gives y
                                                     // 500.
                                                     int y = parent.getLocation().y + parent.getSize().height;
                                                     return new Point(x, y);
                                                   }
                                              }; 

/**  Place a child window at the bottom inside perimeter of the main window. */                                                
public static SnapPosition SOUTH_INSIDE = new SnapPosition()
                                          {
                                                public Point getChildLocation(Window parent, Window child)
                                                {
                                                  int x = parent.getLocation().x + (parent.getSize().width - child.getSize().width) / 2;
                                                  // The child's bottom rests on the parent's inner
                                                  // bottom border. A parent at y 200 with height 300
                                                  // and bottom inset 8, and a child of height 50, give
                                                  // 200 + 300 - 8 - 50 = 442.
                                                  int y = parent.getLocation().y + parent.getSize().height - parent.getInsets().bottom - child.getSize().height;
                                                  return new Point(x, y);
                                                }
                                            };    
                                            
public static SnapPosition EAST_OUTSIDE = new SnapPosition()
                                          {
                                                public Point getChildLocation(Window parent, Window child)
                                                {
                                                  return new Point(0, 0);
                                                }
                                            }; 

public static SnapPosition EAST_INSIDE = new SnapPosition()
                                         {
                                               public Point getChildLocation(Window parent, Window child)
                                               {
                                                 return new Point(0, 0);
                                               }
                                          }; 

public static SnapPosition WEST_OUTSIDE = new SnapPosition()
                                          {
                                                public Point getChildLocation(Window parent, Window child)
                                                {
                                                  return new Point(0, 0);
                                                }
                                            };

public static SnapPosition WEST_INSIDE = new SnapPosition()
                                         {
                                               public Point getChildLocation(Window parent, Window child)
                                               {
                                                 return new Point(0, 0);
                                               }
                                           };                                              
                                              
public static SnapPosition CENTER = new SnapPosition()
                                  {
                                        public Point getChildLocation(Window parent, Window child)
                                        {
                                          return new Point(0, 0);
                                        }
                                    }; 
                                    
public static SnapPosition OFFSET = new SnapPosition()
                                    {
                                          public Point getChildLocation(Window parent, Window child)
                                          {
                                            return new Point(0, 0);
                                          }
                                      };                                    
                                                                                                   
  /**  Calculate the child window's location based upon the size of the parent
       window's size and location. */
  public abstract Point getChildLocation(Window parent, Window child);
                                              
}
