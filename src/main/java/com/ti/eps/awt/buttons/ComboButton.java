package com.ti.eps.awt.buttons;

import com.ti.eps.awt.ListenerUtils;
import com.ti.eps.awt.screenUtilities.OnScreenPopupMenu;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * This component is a combination of a menu and a button. The user sees a button and a down arrow.
 * Clicking the button performs the default action. Clicking the down arrow brings a menu up for a
 * selection. The selection becomes the default action. Actions are displayed to the user using the
 * smallIcon embedded with the action.
 */
public class ComboButton extends JComponent
{
  private static final long serialVersionUID = 1L;

  /**
   * One popup is shared by every item and re-added to the toolbar each time it opens.
   */
  final JPopupMenu m_popupMenu = new OnScreenPopupMenu("Select");
  protected String m_text = null;
  protected int m_hTextPos = SwingConstants.RIGHT;
  protected int m_vTextPos = SwingConstants.CENTER;
  protected JToolBar m_actionPanel;
  protected JButton m_dropButton;
  protected List<ComboButtonMenuItem> m_childMenuItems = new ArrayList<>();
  protected String m_iconString = "SmallIcon";
  protected Action m_dropAction;

  /**
   * Constructor - This ComboButton
   */
  public ComboButton()
  {
    this("");
  }

  /**
   * Constructor - this ComboButton.
   * @param text The text to display with the drop down icon.
   */
  public ComboButton(String text)
  {
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    setBorder(BorderFactory.createEmptyBorder());
    m_actionPanel = new JToolBar();
    m_actionPanel.setRollover(true);
    m_actionPanel.setFloatable(false);
    m_actionPanel.setBorder(BorderFactory.createEmptyBorder());
    // The drop action must exist before the drop button, because the button takes its text and
    // icon from it.
    createDropAction(text);
    m_dropButton = new JButton(m_dropAction);
    m_dropButton.setMargin(new Insets(4, 0, 4, 0));
    m_dropButton.setHorizontalTextPosition(AbstractButton.LEFT);
    m_dropButton.setVerticalTextPosition(AbstractButton.CENTER);
    add(m_actionPanel);
    // Until an item is added, the drop button is the only child of the toolbar; addItem relies on
    // this count.
    m_actionPanel.add(m_dropButton);
  }

  /**
   * Creates the action behind the drop down arrow button.
   * @param text The text to display with the drop down icon.
   */
  private void createDropAction(String text)
  {
    m_dropAction = new DropAction(text, new ImageIcon(this.getClass().getResource("/res/icons/DownArrow.gif"), ""));
  }

  /**
   * This only takes effect when a default button is next built, not on one already shown.
   */
  public void setText(String text)
  {
    m_text = text;
  }

  /**
   * @param horizontalTextPosition
   * @see javax.swing.AbstractButton#setHorizontalTextPosition(int)
   */
  public void setHorizontalTextPosition(int horizontalTextPosition)
  {
    m_hTextPos = horizontalTextPosition;
  }

  /**
   * @param verticalTextPosition
   * @see javax.swing.AbstractButton#setVerticalTextPosition(int)
   */
  public void setVerticalTextPosition(int verticalTextPosition)
  {
    m_vTextPos = verticalTextPosition;
  }

  /**
   * Method called to add a related action to this ComboButton. If this is the only item then an
   * actual button is added to the toolbar along with the dropdown button.
   * @param action The action related to this item.
   * @return The menu item associated with the add.
   */
  public JMenuItem addItem(Action action)
  {
    ComboButtonMenuItem menuItem = new ComboButtonMenuItem(action);
    // Mouse listeners are copied once when the item is created, so listeners added to this
    // component later do not reach it.
    ListenerUtils.copyMouseListeners(this, menuItem);

    menuItem.addActionListener(new ComboButtonMenuItemSelectAction());
    m_popupMenu.add(menuItem);
    m_childMenuItems.add(menuItem);

    // A count of one means only the drop button is present, so the first added action becomes the
    // default button; later additions only extend the menu.
    if (m_actionPanel.getComponentCount() == 1)
    {
      addDefaultButton(action);
    }

    return menuItem;
  }

  /**
   * The button is built on a throwaway toolbar and then moved to index 0 of the action panel,
   * which keeps it to the left of the drop arrow.
   */
  private void addDefaultButton(Action action)
  {
    JButton button = addToolbarItem(new JToolBar(), action);
    // A null text keeps the action's own name and the centre-over-bottom placement from
    // addToolbarItem.
    if (m_text != null)
    {
      button.setText(m_text);
      button.setHorizontalTextPosition(m_hTextPos);
      button.setVerticalTextPosition(m_vTextPos);
    }
    ListenerUtils.copyMouseListeners(this, button);
    m_actionPanel.add(button, 0);
  }

  /**
   * Quick method to switch out the icon to use STRING for either "SmallIcon" or "LargeIcon".
   * @param string the object to be used to turn on and off icons
   */
  public void setIconString(String string)
  {
    m_iconString = string;
  }

  /**
   * Convenience method to get the drop button.
   * @return The drop down arrow button.
   */
  public JButton getDropButton()
  {
    return m_dropButton;
  }

  public List<ComboButtonMenuItem> getChildMenuItems()
  {
    return m_childMenuItems;
  }

  /**
   * Adds An action item to a JToolBar.
   * @param jj
   * @param act
   */
  protected JButton addToolbarItem(JToolBar jj, Action act)
  {
    String nn = (String) act.getValue(Action.NAME);
    // The icon key comes from m_iconString, so a missing key leaves the icon null and the action
    // text stays visible.
    Icon ii = (Icon) act.getValue(m_iconString);
    JButton jb = new JButton(nn, ii);
    jb.setHorizontalTextPosition(JButton.CENTER);
    jb.setVerticalTextPosition(JButton.BOTTOM);
    if (ii != null)
    {
      jb.putClientProperty("hideActionText", Boolean.TRUE);
    }
    jb.setEnabled(act.isEnabled());
    // setAction resets text and icon from the action, so the icon is set again afterwards.
    jb.setAction(act);
    jb.setIcon(ii);
    jb.setToolTipText((String) act.getValue(Action.SHORT_DESCRIPTION));
    jb.setMargin(new Insets(1, 1, 1, 1));
    jj.add(jb);
    return jb;
  }

  /**
   * Implements the dropb down button behavior
   */
  protected class DropAction
      extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public DropAction(String text, Icon icon)
    {
      super(text, icon);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Adding the popup to the toolbar before showing gives it a parent; the popup then appears
      // flush below the toolbar.
      m_actionPanel.add(m_popupMenu);
      m_popupMenu.show(m_actionPanel, 0, m_actionPanel.getHeight()); // below
    }
  }

  /**
   * Action to swap out the button with the user selected icon and text.
   */
  protected class ComboButtonMenuItemSelectAction
      extends AbstractAction
  {
    private static final long serialVersionUID = 1L;

    public ComboButtonMenuItemSelectAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      // Remove the default button and swap in the selected item
      m_actionPanel.removeAll();
      JMenuItem item = (JMenuItem) e.getSource();
      // The selected item's action becomes the new default button; the menu itself is left
      // unchanged.
      addDefaultButton(item.getAction());
      m_actionPanel.add(m_dropButton);
      m_actionPanel.revalidate();
    }
  }

  public class ComboButtonMenuItem extends JMenuItem
  {
    private static final long serialVersionUID = 1L;

    public ComboButtonMenuItem(Action action)
    {
      super(action);
    }
  }
}
