package com.ti.eps.awt.windowSnapper;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** This class "snaps" one or more child <code>Window</code>s to/around a main
 *  <code>Window</code>.  It listens for events on the main window and updates
 *  the location of the child windows accordingly.
 */
public class WindowSnapper
{
  /**
   * Fixed at construction; this snapper's listeners are attached to this window only.
   */
  protected Window m_mainWindow = null;                      // The main window.
  /**
   * Child windows in the order they were added; each entry must also have a key in
   * m_snapPositions.
   */
  protected Vector<Window> frames = new Vector<Window>();
  protected Map<Window, SnapPosition> m_snapPositions = new HashMap<Window, SnapPosition>(); // Table that associates each frame with its position relative to mainWindow.
  protected ComponentListener m_mainWindowComponentListener;           // Listens for the main window to move/size.
  protected WindowListener m_mainWindowWindowListener;                 // Listens for showing, hiding, closing, etc.
  protected ComponentListener m_childWindowComponentListener;          // Listens for the child window to move/size.
  protected WindowListener m_childWindowWindowListener;                // Listens for showing, hiding, closing, etc.


 /** Creates a new instance. */
	public WindowSnapper(Window mainWindow)
	{
	  // The listeners are created before the main window is stored, so they exist when
	  // registration below hands them to it.
	  m_mainWindowComponentListener = new MainWindowComponentListener();
	  m_mainWindowWindowListener = new MainWindowWindowListener();
	  m_childWindowComponentListener = new ChildWindowComponentListener();
	  m_childWindowWindowListener = new ChildWindowWindowListener();
	  m_mainWindow = mainWindow;
	  // From here the main window holds a reference to this snapper through the listener, so the
	  // snapper lives at least as long as the window.
	  m_mainWindow.addComponentListener(m_mainWindowComponentListener);
	  m_mainWindow.addWindowListener(m_mainWindowWindowListener);
	}
	

 /** Add a new child window and its position. */
  public void add(Window frame, SnapPosition pos) 
  {
    // Adding the same window twice puts it in the list twice, but the map keeps only the last
    // position, and both entries use it.
    frames.add(frame);
    m_snapPositions.put(frame, pos);
  }
  

 /** Remove a child window. */
  public void remove(Window frame) {
    // Vector.remove drops only the first occurrence, while the map entry goes at once, so a window
    // added twice is left with no position.
    frames.remove(frame);
    m_snapPositions.remove(frame);
  }
  
     
 /** Set the locations of all child windows relative to the main Window. */
  protected void moveChildFrames()
  {
    
    // Every child is placed using the main window's current bounds; a child with no position in
    // the map causes a NullPointerException.
    for (int i = 0; i < frames.size(); i++) {
      Window frame = frames.get(i);
      SnapPosition sPos = m_snapPositions.get(frame);
      frame.setLocation(sPos.getChildLocation(m_mainWindow, frame));

    }
  }

       public void windowOpened(WindowEvent e)
       {
       }
    
       public void windowClosing(WindowEvent e)
       {
       }
    
       public void windowClosed(WindowEvent e)
       {
       }
    
       public void windowIconified(WindowEvent e)
       {
       }
    
       public void windowDeiconified(WindowEvent e)
       {
       }
    
    
    /**  This class listens for events on the main Window. */
      protected class MainWindowComponentListener extends ComponentAdapter
      {
        /**
         * Moves and resizes of the main window both reposition children.
         */
        public void componentMoved(ComponentEvent e)
        {
          moveChildFrames();
        }

        public void componentResized(ComponentEvent e)
        {
          moveChildFrames();
        }
      }
    
    
   /**  This class listens for events on the main Window. */ 
    protected class MainWindowWindowListener extends WindowAdapter
    {

     }
    
    protected class ChildWindowComponentListener extends ComponentAdapter
    {

    }
    
    protected class ChildWindowWindowListener extends WindowAdapter
    {

     }

}
