package com.ti.eps.awt.hideablePane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class implements a JPanel with a button on the top left of the panel which will
 * show/hide/minimize/maximize the panel
 */
public class HideablePane
    extends JPanel
{
  private static final long serialVersionUID = 1L;
  /**
   * The state is set to closed in setup through showComp(false), which also sets the closed icon.
   */
  boolean showing = false;
  JButton m_btn;
  Component m_showingComp, m_hiddenComp;
  Vector<HideablePane> openMutexPanes = new Vector<>();

  // Images
  private static final String OPEN_ICON_RES = "resources/openIcon.PNG";
  private static final String CLOSED_ICON_RES = "resources/closedIcon.PNG";
  /**
   * Icons are loaded relative to this class's package when the class loads, so a missing resource
   * fails then rather than when a pane is built.
   */
  private static final ImageIcon openIcon = getResourceIcon(OPEN_ICON_RES);
  private static final ImageIcon closedIcon = getResourceIcon(CLOSED_ICON_RES);

  /**
   * Constructor for the hideable pane
   * @param showingComp the compoent that is always visiable
   * @param hiddenComp the compoent that is that the panel hides/shows
   */
  public HideablePane(Component showingComp, Component hiddenComp)
  {
    super();
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    m_btn = createImageButton();
    m_showingComp = showingComp;
    m_hiddenComp = hiddenComp;
    // setup must run after both components are assigned, since it adds them and calls showComp.
    setup();
    m_btn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        showComp(!showing);
      }
    });
  }

  /**
   * method to determine if the component that is hidden is showing
   * @return true/false if the component is showing
   */
  public boolean isCompShowing()
  {
    return showing;
  }

  /**
   * method to set if the component is showing or not
   * @param isCompShowing true if it should be shown, else false
   */
  public void showComp(boolean isCompShowing)
  {
    // The state is recorded before the visibility change so mutex partners see this pane as open.
    showing = isCompShowing;
    m_hiddenComp.setVisible(showing);
    if (showing)
    {
      m_btn.setIcon(openIcon);
    }
    else
    {
      m_btn.setIcon(closedIcon);
    }

    if (showing)
    {
      // Only opening closes the others; closing never reopens anything, so zero open panes is
      // allowed.
      closeOpenMutexes();
    }
    this.revalidate();
  }

  /**
   * method to setup this component
   */
  private void setup()
  {
    // setup box layout
    Box box = Box.createHorizontalBox();
    box.add(m_btn);

    // some filler
    box.add(Box.createHorizontalStrut(4));

    // add the visible component
    box.add(m_showingComp);
    box.add(Box.createHorizontalGlue());
    this.add(box);

    // setup the component that is hidden/showing
    this.add(m_hiddenComp);
    showComp(false);
  }

  /**
   * private helper method to create the button
   */
  private JButton createImageButton()
  {
    JButton btn = new JButton();
    btn.setBorder(null);
    btn.setBorderPainted(false);
    btn.setOpaque(true);
    btn.setContentAreaFilled(false);
    return btn;
  }

  private static ImageIcon getResourceIcon(String res)
  {
    return new ImageIcon(HideablePane.class.getResource(res));
  }

  /**
   * This set up the "Opening hierarchy", for example if you have an array of Hideable Panes, this
   * will make it such that at most only one of the panes in this array will be open at a time
   * @param hidPanes
   */
  public static void setUpOpenMutexes(HideablePane[] hidPanes)
  {
    // Every pane gets every other pane in the array, so n panes create n*(n-1) links; a pane is
    // never linked to itself.
    for (HideablePane pane1 : hidPanes)
    {
      for (HideablePane pane2 : hidPanes)
      {
        if (pane1 != pane2)
          pane1.addToOpenMutex(pane2);
      }
    }
  }

  /**
   * This adds a pane to be part of a mutex group in terms of opening, i.e, at most one pane amongst
   * the panes that have this in their mutex set can be open at a time.
   */
  public void addToOpenMutex(HideablePane pane)
  {
    // Duplicates are not checked, so the same pane can be added more than once.
    openMutexPanes.add(pane);
  }

  private void closeOpenMutexes()
  {
    for (HideablePane p : openMutexPanes)
    {
      // Only open panes are closed, which keeps a closed partner from being revalidated again.
      if (p.isCompShowing())
        p.showComp(false);
    }
  }
}
