/*
 * Shows a thumbnail of the file selected in a file chooser. propertyChange records each new
 * selection and, while the component is showing, calls loadPreview. loadPreview starts a
 * low-priority thread that clears the old thumbnail and reads an image through an archive stream.
 * It then hands the image to the event thread, which scales it into a 190 by 190 bound and
 * repaints. Each new load flags the previous thread to stop, and the thread checks that flag and
 * the current selection between steps.
 */
package com.ti.eps.nav.preview;

import com.ti.eps.awt.imageFilters.BoundedSizeFilter;
import com.ti.eps.awt.imageFilters.FilterUtilities;
import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.nav.archiveFile.ArchiveInputStream;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FilePreview extends JComponent implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(FilePreview.class.getName());

	ImageIcon thumbnail = null;
	File m_file = null;
	static final int PREVIEW_WIDTH = 200;
	static final int MAX_IMG_WIDTH = 190;
	static final int PREVIEW_HEIGHT = 200;
	static final int MAX_IMG_HEIGHT = 190;

	public FilePreview(JFileChooser fc) {

		setPreferredSize(new Dimension(PREVIEW_WIDTH, PREVIEW_HEIGHT));
		fc.addPropertyChangeListener(this);

	}

	ImageLoaderThread m_lastThread = null;

	class ImageLoaderThread extends Thread {
		/**
		 * This stop flag is checked by run between steps; the overridden interrupt sets the flag
		 * instead of interrupting the thread.
		 */
		boolean m_interrupt = false;

		@Override
		public void interrupt() {
			m_interrupt = true;
		}
	}

	public void loadPreview(final File file) {

		if (m_lastThread != null) {
			// it probably could already be finished
			// if so, nothing happens
			m_lastThread.m_interrupt = true;
		}

		m_lastThread = new ImageLoaderThread() {
			public void run() {
				if (m_interrupt) {
					return;
				}

				// The old thumbnail is cleared first, so a file without an image shows an empty
				// area instead of the previous preview.
				thumbnail = null;

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						repaint();
					}
				});
				if (m_interrupt) {
					return;
				}
				if (file == null) {
					return;
				}

				final Image fbi = getImagePreview(file);
				if (m_interrupt) {
					return;
				}
				if (fbi == null) {
					return;
				}

				final BoundedSizeFilter f = new BoundedSizeFilter(MAX_IMG_WIDTH, MAX_IMG_HEIGHT);

				// another file may have been selected while this one was
				// loading; don't show the stale preview
				if (file != m_file) {
					return;
				}

				if (m_interrupt) {
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// The filter is applied on the event thread, which is also where
						// paintComponent reads thumbnail.
						ImageIcon icn = new ImageIcon(FilterUtilities.applyFilter(FilePreview.this, fbi, f)
								.getDestinationImage());
						thumbnail = icn;
						repaint();
					}
				});
			}
		};
		m_lastThread.setPriority(Thread.MIN_PRIORITY);
		m_lastThread.start();
	}

	/**
	 * The PropertyChangeEvent contains the information required to load the
	 * image preview.
	 */
	public void propertyChange(PropertyChangeEvent e) {

		String propertyName = e.getPropertyName();

		if (propertyName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			m_file = (File) e.getNewValue();
			if (isShowing()) {

				loadPreview(m_file);
			}
		}
	}

	public void paintComponent(Graphics g) {

		if (thumbnail != null) {
			// The icon is centred, and x is kept at least 5 and y at least 0. For example, a
			// 150-wide icon in a 200-wide component gives x = 100 - 75 = 25.
			int x = getWidth() / 2 - thumbnail.getIconWidth() / 2;
			int y = getHeight() / 2 - thumbnail.getIconHeight() / 2;
			if (y < 0) {
				y = 0;
			}
			if (x < 5) {
				x = 5;
			}
			thumbnail.paintIcon(this, g, x, y);
		}
	}

	protected Image getImagePreview(final File f) {
		Image image = null;
		try {
			ArchiveInputStream ainputs = new ArchiveInputStream(f);

			image = ImageReaderWriter.read(ainputs);
		} catch (Exception e) {
			// Any exception yields null, which run treats as having no preview.
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}

		return image;
	}

}
