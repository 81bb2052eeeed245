package com.ti.eps.nav.exports;

import javax.swing.ImageIcon;

/**
 *         This interface will provide helper GUI functions for our application.
 */
public interface INavGuiUtils
{

  /**
   * This provides thread safe access to the SwingUtilities class.
   */
  void executeInEventDispatchThread(Runnable action, boolean wait);

  /**
   * The second overload also scales the icon to the given width.
   */
  ImageIcon createImageIcon(String filename);

  ImageIcon createImageIcon(String filename, int width);

  /**
   * show the Toast Message on top of Hosts button.
   * @param alertMsg
   */
  public void showPopup(String alertMsg);

  
}
