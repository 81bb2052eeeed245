package com.ti.eps.nav.host.gui.utilities;

import com.ti.education.utils.gui.JTIMenuItem;
import com.ti.eps.nav.exports.INavGuiUtils;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

/**
 * 
 * Contains GUI utilities for the NavHost application.
 *
 */
public class GuiUtils implements INavGuiUtils {
	/**
	 * Logger for this class
	 */
	private static final Logger LOGGER = Logger.getLogger(GuiUtils.class.getName());
	
	/**
	 * The amount of time, in milliseconds, to show a popup for.
	 */
	private static final int POPUP_TIME = 5000;

	/**
	 * The color that should be used whenever we want to show something is done.
	 */
	public static final Color DONE_COLOR = new Color(0, 204, 0);
	/**
	 * The color that should be used for warnings.
	 */
	public static final Color WARNING_COLOR = new Color(255, 204, 0);
	/**
	 * The color that should be used for errors.
	 */
	public static final Color ERROR_COLOR = new Color(255, 0, 0);

	/**
	 * The value we use to represent "no mnemonic" for Swing widgets.
	 */
	public static final int NO_MNEMONIC_VALUE = 0;
	
	/**
	 * The prefix used for menu item names. {@link #getActionName(Action)} adds
	 * it to an action's name, and {@link #createMenuItem(Action)} uses that name.
	 */
	public static final String MENU_PREFIX = "menu";		//$NON-NLS-1$
	
	/**
	 * The action value key under which a UI object's name is stored.
	 */
	public static final String BASE_UI_OBJECT_NAME = "UIObjectName";

	/**
	 * The resource management implementation.
	 */
	private static IResourceManagement rsc;
	
	/**
	 * Popup window used to display messages.
	 */
	private JWindow popup;

	/**
	 * The text used as the popup information.
	 */
	private String popupText;
	
	/**
	 * The runner that will show the popup in the GUI.
	 */
	private final ShowPopupRunner showPopupRunner = new ShowPopupRunner();
	/**
	 * The action listener for hiding the popup.
	 */
	private final HidePopupActionListener hidePopupActionListener = new HidePopupActionListener();
	
	/**
	 * The timer used to hide the popup.
	 */
	private final Timer hidePopupTimer = new Timer(POPUP_TIME, 
		hidePopupActionListener);

	/**
	 * Creates an instance of GuiUtils.
	 */
	public GuiUtils() {
		// set the various timers (stop the popup timers since it shouldn't be
		// running)
		hidePopupTimer.setRepeats(false);
		// The timer is single-shot so each popup is hidden once; stopping it here keeps a fresh
		// instance from hiding a popup that was never shown.
		hidePopupTimer.stop();
	}
	
	/**
	 * Configures this GuiUtils wrapper.
	 * @param rsc the resource management implementation to use.
	 */
	public static final void config(IResourceManagement rsc) {
		// Must run before any icon or image method, since they all dereference this static field;
		// the setting is shared by every instance.
		GuiUtils.rsc = rsc;
	}

	@Override
	public final ImageIcon createImageIcon(String path) {
		return rsc.createImageIcon(path);
	}
	
	/**
	 * Runs a Runnable in the AWT event dispatch thread.
	 * 
	 * @param runnable the Runnable to execute.
	 * 
	 * @param isSync whether the call waits for the runnable to complete.
	 * 
	 */
	@Override
	public void executeInEventDispatchThread(Runnable runnable, boolean isSync) {
		com.ti.et.resourceManagement.implementation.GuiUtils.executeInEventDispatchThread(runnable, isSync);
	}

	/**
	 * Loads an image.
	 * 
	 * @param path the URL of the image to load.
	 * @return the loaded image, or a null image if the URL is malformed.
	 */
	public static final Image loadImage(String path) {
		Image result;
		try {
			// Only a malformed URL falls back to the null icon; a URL that parses but points
			// nowhere is passed on to the resource manager as is.
			result = rsc.loadImage(new URL(path));
		} catch (MalformedURLException mue) {
			LOGGER.log(Level.SEVERE, "Error loading image " + path, mue);	//$NON-NLS-1$
			result = GuiUtils.createNullIcon().getImage();
		}
		return result;
	}

	/**
	 * Creates our "null" icon.
	 * 
	 * @return the created icon.
	 */
	private static ImageIcon createNullIcon() {
		return com.ti.et.resourceManagement.implementation.GuiUtils.createNullIcon();
	}
	
	@Override
	public ImageIcon createImageIcon(String path, int width) {
		return rsc.createImageIcon(path, width);
	}

	/**
	 * Puts up a NavHost popup message. This will be a floating message that stays
	 * on top of all other windows. It will be located in the lower right-hand side
	 * of the screen.
	 * 
	 * @param message the message to display.
	 */
	@Override
	public synchronized void showPopup(String message) {
		// A non-null popupText marks a popup as showing, so a second message arriving before the
		// timer fires is dropped, not queued; a null message is ignored.
		if (popupText == null && message != null) {
			popupText = message;
			// Not synchronous, so the caller holding this object's lock never waits on the event
			// dispatch thread.
			executeInEventDispatchThread(showPopupRunner, false);
		}
	}
	
	/**
	 * Creates the menu item that we want to use with the given action. This
	 * ensures we always have the same "menu" prefix.
	 * 
	 * @param action the action to use.
	 * @return the created menu item.
	 */
	public static JTIMenuItem createMenuItem(Action action) {
		return new JTIMenuItem(action, getActionName(action));
	}

	/**
	 * Gets the name of the action to use. This ensures we always use the same
	 * "menu" as a prefix.
	 * 
	 * @param action the action to use.
	 * @return the action's name.
	 */
	public static String getActionName(Action action) {
		// Throws ClassCastException if the value stored under this key is not a String.
		String actionName = (String)action.getValue(BASE_UI_OBJECT_NAME);
		if (actionName == null) {
			actionName = "";		//$NON-NLS-1$
		}
		
		StringBuilder builder = new StringBuilder(actionName);
		
		// The null branch cannot be taken, because a null name was already replaced by an empty
		// string.
		String lowerCaseActionName = 
			(actionName == null ? "" : actionName.toLowerCase(Locale.getDefault()));
		// The prefix test ignores case, so "MenuOpen" stays as is, while "open" becomes "menuopen"
		// and an empty name becomes "menu".
		if (!lowerCaseActionName.startsWith(MENU_PREFIX)) {
			builder.insert(0, MENU_PREFIX);
		}
		
		return builder.toString();
	}
	
	/**
	 * The runner used to show the pop-up message in the event dispatch thread.
	 *
	 */
	private class ShowPopupRunner implements Runnable {
		
		/**
		 * Create an instance of ShowPopupRunner.
		 */
		public ShowPopupRunner() {
			//don't need to do anything
		}
		
		@Override
		public void run() {
			// create the popup window
			popup = new JWindow();
			JPanel contentPanel = new JPanel(new FlowLayout());
			LineBorder border = new LineBorder(Color.black);
			contentPanel.setBorder(border);
			contentPanel.setBackground(new Color(222, 245, 254));
			popup.getContentPane().add(contentPanel, BorderLayout.CENTER);

			// create the components on the pop-up message
			JLabel popupLabel = 
				new JLabel("<html><h4>" + popupText + "</h4></html>");	//$NON-NLS-1$	//$NON-NLS-2$
			if (NavCompLocator.isClassLinkApp()) {
				popupLabel.setIcon(createImageIcon("classLinkAppIcon32.png"));	//$NON-NLS-1$
			} else {
				if (NavOneHomeFactory.getInstance().getAppUtils().isCas()) {
					popupLabel.setIcon(GuiUtils.this.createImageIcon("NspireCas16.png"));	//$NON-NLS-1$
				} else {
					popupLabel.setIcon(GuiUtils.this.createImageIcon("NspireNonCas16.png"));	//$NON-NLS-1$
				}

			}
			contentPanel.add(popupLabel);

			// now we need to determine where we need to place this popup.
			int popupWidth = popupLabel.getPreferredSize().width + 4;
			int popupHeight = popupLabel.getPreferredSize().height + 12;
			popup.setSize(popupWidth, popupHeight);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Flush with the right edge and one popup height above the bottom, so on a 1920x1080
			// screen a 204x32 popup lands at (1716, 1016), clear of a bottom task bar.
			popup.setLocation(screenSize.width - popupWidth, screenSize.height
				- popupHeight * 2);
			
			popup.setAlwaysOnTop(true);
			popup.requestFocusInWindow();
			popup.toFront();
			popup.setVisible(true);
			
			// start our timer so the window closes after the popup time
			hidePopupTimer.restart();
		}
	
	}

	/**
	 * The action listener used to hide the popup window.
	 */
	private class HidePopupActionListener implements ActionListener {
		
		/**
		 * Creates a new instance of HidePopupActionListener.
		 */
		public HidePopupActionListener() {
			super();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs on the event dispatch thread and clears popupText last, which re-opens
			// showPopup for the next message; it is not synchronized with showPopup.
			popup.dispose();
			popup = null;
			popupText = null;
		}
	}

}
