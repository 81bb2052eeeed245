/*
 * Makes a dialog that slides down from the top of its parent frame. show() swaps the parent's menu
 * bar for an empty one, packs the dialog, and paints it into an image held by an undecorated
 * helper dialog. A background thread grows that helper 5 pixels every 10 ms, then the real dialog
 * is shown on the event thread. hide() runs the same steps in reverse and restores the menu bar.
 * currentSize, finalSize, m_hidden and m_doDispose are shared by the caller, the animation threads
 * and event-thread callbacks.
 */
package com.ti.eps.awt.sheet;

import com.ti.eps.awt.windowSnapper.SnapPosition;
import com.ti.eps.awt.windowSnapper.WindowSnapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

public class Sheet extends JDialog {

	private static final long serialVersionUID = 1L;

	protected JFrame m_sheetParent = null;
	/**
	 * Holds the parent's own menu bar while the sheet is open; hide() puts it back only when it is
	 * non-null.
	 */
	protected JMenuBar m_parentMenubar = null;
	protected JToolBar m_toolbar;
	protected JMenuBar m_menuBar;
	protected WindowSnapper m_snapper;

	/**
	 * finalSize is the target height the slide stops at, captured from getSize() at each open or
	 * close; currentSize is the helper window's animated size.
	 */
	Dimension finalSize = new Dimension(-1, -1);
	Dimension currentSize = new Dimension(0, 0);
	/**
	 * Helper dialog that shows the snapshot image during each slide and is disposed once the slide
	 * ends.
	 */
	JDialog m_window;

	/**
	 * m_doDispose defers a dispose() made while visible until the close slide finishes; m_hidden
	 * turns false at the start of show() and true only in FinishHideThread.
	 */
	protected boolean m_doDispose = false;
	protected boolean m_hidden = true;

	public Sheet(JFrame parent, String title, boolean modal) {
		// The dialog itself is always built non-modal, whatever modal holds.
		super(parent, title, false);

		m_snapper = new WindowSnapper(parent);
		m_snapper.add(this, SnapPosition.NORTH_INSIDE);

		m_sheetParent = parent;
		initSheet();
	}

	public Sheet(JFrame parent, boolean modal) {
		this(parent, "", modal);
	}

	protected JFrame getSheetParent() {
		return m_sheetParent;
	}

	protected void initSheet() {
		m_window = new JDialog(getSheetParent());
		m_window.setUndecorated(true);
		setUndecorated(true);
		setLocation();
	}

	@Override
	public void setDefaultCloseOperation(int operation) {
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void setJMenuBar(JMenuBar menuBar) {
		m_menuBar = menuBar;

		m_toolbar = new JToolBar();
		m_toolbar.setFloatable(false);
		getContentPane().add(m_toolbar, BorderLayout.NORTH);

		addActions(menuBar);
	}

	@Override
	public void show() {
		if (!m_hidden) {
			return;
		}

		m_hidden = false;

		// keep the dialog off-screen while it is laid out
		setLocation(-5000, -5000);

		m_parentMenubar = m_sheetParent.getJMenuBar();
		m_sheetParent.setJMenuBar(new JMenuBar());

		// Packing first gives getSheetImage() real width and height; a zero size would make the
		// BufferedImage constructor throw.
		pack();
		openSheet();
	}

	@Override
	public void hide() {
		if (m_hidden) {
			return;
		}

		closeSheet();

		if (m_parentMenubar != null) {
			m_sheetParent.setJMenuBar(m_parentMenubar);
		}
	}

	@Override
	public void dispose() {
		if (m_hidden) {
			super.dispose();
		} else {
			m_doDispose = true;
			hide();
		}
	}

	protected Point getOpenLocation() {
		JFrame parent = getSheetParent();
		// Centres horizontally on the parent. Example: parent at x=100 and width 800, sheet width
		// 400, gives x = 100 + 200 = 300, with y just below the parent's top inset.
		int x = parent.getLocation().x
		+ (parent.getSize().width - getSize().width) / 2;
		int y = parent.getLocation().y + parent.getInsets().top;

		return new Point(x, y);
	}

	protected void setLocation() {
		setLocation(getOpenLocation());
        toFront();
	}

	@Override
	public boolean isShowing() {
		return true;
	}

	protected Image getSheetImage() {
		BufferedImage image = new BufferedImage(getWidth(), getHeight(),
				BufferedImage.TYPE_4BYTE_ABGR_PRE);
		paint(image.getGraphics());

		return image;
	}

	protected void openSheet() {
		m_window.getContentPane().removeAll();
		m_window.getContentPane().add(new JLabel(new ImageIcon(getSheetImage())));
		m_window.pack();
		m_window.setLocation(getOpenLocation());
		m_window.setVisible(true);
		m_window.setSize(finalSize.width, 1);

		finalSize = getSize();

		new Thread() {
			@Override
			public void run() {
				// Height starts at 6 and grows by 5. For a final height of 200 it goes 6, 11, ...,
				// 196, then is clamped to 200, which ends the loop.
				currentSize.setSize(finalSize.width, 6);

				m_window.setSize(currentSize);

				// The loop stops on exact equality, which works because slideSheet clamps to
				// finalSize.height.
				while (openingSheet()) {
					slideSheet(5);

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				// Finishing work touches Swing components, so it is posted to the event thread.
				SwingUtilities.invokeLater(new FinishShowThread());
			}
		}.start();
	}

	protected void closeSheet() {
		m_window.getContentPane().removeAll();
		m_window.getContentPane().add(new JLabel(new ImageIcon(getSheetImage())));
		m_window.pack();
		m_window.setLocation(getOpenLocation());
		m_window.setVisible(true);

		finalSize = getSize();

		new Thread() {
			@Override
			public void run() {
				currentSize.setSize(finalSize);

				m_window.setSize(currentSize);
				// Hides the real dialog once the snapshot covers it, then shrinks the snapshot to
				// height 0. The superclass's hide(): setVisible would come back into this hide().
				Sheet.super.hide();
				m_window.toFront();

				while (closingSheet()) {
					slideSheet(-5);

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}

				SwingUtilities.invokeLater(new FinishHideThread());
			}
		}.start();
	}

	protected boolean openingSheet() {
		return (currentSize.height != finalSize.height);
	}

	protected boolean closingSheet() {
		return currentSize.height > 0;
	}

	/**
	 * Changes currentSize under the Sheet's lock, then posts an UpdateSizeThread so the resize is
	 * applied on the event thread.
	 */
	protected synchronized void slideSheet(int y) {
		if (y > 0) {
			currentSize.setSize(currentSize.width, Math.min(currentSize.height
					+ y, finalSize.height));
		} else {
			currentSize.setSize(currentSize.width, Math.max(currentSize.height
					+ y, 0));
		}

		SwingUtilities.invokeLater(new UpdateSizeThread(currentSize));
	}

	/**
	 * Walks the menu tree recursively, so actions in nested submenus become toolbar buttons as
	 * well.
	 */
	protected void addActions(MenuElement menu) {
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof AbstractButton) {
				addAction(((AbstractButton) e).getAction());
			}

			if (e instanceof MenuElement) {
				addActions(e);
			}
		}
	}

	protected JButton addAction(Action a) {
		if (a == null) {
			return null;
		}

		String name = (String) a.getValue(Action.NAME);
		Icon icon = (Icon) a.getValue(Action.SMALL_ICON);
		String description = (String) a.getValue(Action.LONG_DESCRIPTION);
		KeyStroke accelerator = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);

		JButton button = new JButton(name, icon);
		button.setEnabled(a.isEnabled());
		button.setAction(a);
		button.getAccessibleContext().setAccessibleDescription(description);
		m_toolbar.add(button);

		// Binding on the root pane makes the accelerator work while any child has focus. The
		// action name keys both maps, so a later action with the same name replaces an earlier
		// one.
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = getRootPane().getActionMap();
		inputMap.put(accelerator, name);
		actionMap.put(name, a);

		return button;
	}

	/**
	 * Only ever run through invokeLater, never started as a thread; it applies currentSize to the
	 * helper window.
	 */
	protected class UpdateSizeThread extends Thread {
		Dimension m_newSize = new Dimension();

		public UpdateSizeThread(Dimension size) {
			m_newSize.setSize(size);
		}

		@Override
		public void run() {
			m_window.setSize(currentSize);
		}
	}

	protected class FinishShowThread extends Thread {

		@Override
		public void run() {
			setSize(finalSize);
			setLocation();
			// Calls the superclass show() directly, skipping this class's m_hidden guard; the
			// helper is disposed in a later event so the real dialog appears first.
			Sheet.super.show();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_window.dispose();
				}
			});
		}
	}

	protected class FinishHideThread extends Thread {
		@Override
		public void run() {
			m_window.dispose();
			m_hidden = true;

			// Runs a dispose() deferred while the sheet was open, through the superclass so the
			// override does not hide again.
			if (m_doDispose) {
				Sheet.super.dispose();
				m_doDispose = false;
			}
		}
	}
}
