/*
 * Drives the whole image editor panel on the Swing event thread. The tests drop a picture file,
 * click on device previews to place hot spots with each tool, type labels, and use undo and redo,
 * zoom and the clipboard actions. Errors the editor reports to the user are caught by an alert
 * action and gathered in m_messages, so a test can check the exact wording. Each test body runs
 * through onEdt, which rethrows any failure on the test thread.
 */
package com.ti.eps.awt.imageEditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ti.eps.awt.userFeedback.DefaultUserInformationDisplay;
import com.ti.eps.awt.userFeedback.ErrorInformation;
import com.ti.eps.device.DeviceFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image editor panel as a user drives it. It needs a display (drag and drop support), so it is
 * skipped headless; run it under Xvfb (see the README).
 */
class ImageEditorWindowTest {

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so test bodies can call image I/O
	 * and undo methods directly.
	 */
	interface EdtBlock {
		void run() throws Exception;
	}

	/**
	 * Messages of each alert the editor raises, in order. The tests compare whole lists, so they
	 * clear it before the step they check.
	 */
	final List<String> m_messages = new ArrayList<String>();

	@BeforeEach
	void needsDisplay() {
		// An assumption marks the test as skipped rather than failed when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
	}

	/**
	 * Runs the block on the event dispatch thread and waits for it. A checked exception cannot
	 * leave the Runnable, so it is kept in the one-slot array and rethrown here. An assertion
	 * failure is an Error, which invokeAndWait reports as an InvocationTargetException instead.
	 */
	private static void onEdt(EdtBlock block) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				block.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Each editor gets its own user display, whose alert action copies the ErrorInformation
	 * message into m_messages. ImageEditorExample.TOOLS supplies the tools.
	 */
	private ImageEditor editor() {
		DefaultUserInformationDisplay display = new DefaultUserInformationDisplay() { };
		display.addAlertAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				m_messages.add(((ErrorInformation) e.getSource()).getMessage());
			}
		});
		return new ImageEditor(ImageEditorExample.TOOLS, null, display);
	}

	/**
	 * A 300 by 200 white picture with a blue oval, drawn in code so the tests need no image file
	 * of their own.
	 */
	private static BufferedImage picture() {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 200);
		g.setColor(Color.BLUE);
		g.fillOval(50, 30, 200, 140);
		g.dispose();
		return image;
	}

	/**
	 * Fetches the preview at the given card index and refreshes its image, so the preferred size
	 * read afterwards matches the current picture and zoom.
	 */
	private static DeviceImageView view(ImageEditor editor, int card) {
		DeviceView deviceView = (DeviceView) editor.m_cardPane.m_cardPanel.getComponent(card);
		DeviceImageView view = (DeviceImageView) deviceView.getDeviceImageView();
		view.updateImage(true);
		return view;
	}

	/**
	 * Dispatches a single click straight to the view at view coordinates, with no real mouse.
	 */
	private static void click(DeviceImageView view, int x, int y) {
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	void dropAPictureAndPlaceHotSpotsPointsAndLabels(@TempDir Path dir) throws Exception {
		File file = dir.resolve("picture.png").toFile();
		ImageIO.write(picture(), "png", file);
		onEdt(() -> {
			ImageEditor editor = editor();

			// one preview card per calculator model
			assertEquals(DeviceFactory.getDeviceSettingsCount(), editor.m_cardPane.m_jcb.getItemCount());
			// Index 1 is the TI-89, so choosing it by name moves the chooser to that index.
			assertEquals("TI-89", DeviceFactory.getDeviceSettings(1).getDeviceType());
			editor.setDeviceView("TI-89");
			assertEquals(1, editor.m_cardPane.m_jcb.getSelectedIndex());

			// drop a picture file
			Transferable dropped = new Transferable() {
				// The dropped data offers only the file-list flavor and carries the PNG written
				// above, the same form a desktop file drop has.
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.javaFileListFlavor.equals(flavor);
				}

				public Object getTransferData(DataFlavor flavor) {
					return List.of(file);
				}
			};
			assertTrue(editor.getTransferHandler().canImport(editor, dropped.getTransferDataFlavors()));
			editor.getTransferHandler().importData(editor, dropped);
			// The drop loads the 300-pixel-wide picture into the editor.
			assertEquals(300, editor.getImage().getWidth(null));

			// a click on the TI-83 preview (shown at 2x) places a correct hot spot on the picture
			DeviceImageView ti83 = view(editor, 0);
			assertEquals(new java.awt.Dimension(188, 126), ti83.getPreferredSize());
			// The click is mapped from preview to picture coordinates. The check allows 2 pixels
			// around (64, 48) for rounding.
			click(ti83, 40, 30);
			HotSpotAnnotation correct = editor.getDocument().getHotSpots().iterator().next();
			assertTrue(correct instanceof CorrectHotSpotAnnotation);
			assertTrue(correct.getTargetPoint().distance(new Point(64, 48)) < 2, correct.getTargetPoint().toString());
			// A second correct spot breaks the document's limit of one. The editor shows the
			// exception's text as an alert and adds nothing.
			click(ti83, 80, 60);
			assertEquals(1, editor.getDocument().getHotSpots().size());
			assertEquals(List.of("Only 1 correct hot spot is allowed unless more than one correct answer is allowed."), m_messages);

			// After this tool change, the next click is expected to add an incorrect hot spot,
			// second in order.
			editor.setSelectedTool(0x2);
			click(ti83, 80, 60);
			assertTrue(List.copyOf(editor.getDocument().getHotSpots()).get(1) instanceof IncorrectHotSpotAnnotation);

			// points up to the limit, then the message
			editor.setSelectedTool(0x4);
			// Since i stays below 29, i % 29 is just i, and the clicks run x = 4, 10, … 172 along
			// y = 100.
			for (int i = 0; i < 29; i++) {
				click(ti83, 4 + 6 * (i % 29), 100);
			}
			assertEquals(30, editor.getDocument().getHotSpots().size());
			// Cleared so the list holds only the message from the click past the limit.
			m_messages.clear();
			click(ti83, 150, 110);
			assertEquals(List.of("An image can have at most 30 points."), m_messages);

			// labels: the label tool adds the next free label; a duplicate typed label is refused
			List<HotSpotAnnotation> spots = List.copyOf(editor.getDocument().getHotSpots());
			editor.getDocument().toggleHotSpotLabel(spots.get(0));
			editor.getDocument().toggleHotSpotLabel(spots.get(1));
			AnnotationView second = ti83.getComponentForAnnotation(spots.get(1));
			assertEquals("B", second.getLabel());
			m_messages.clear();
			// setText followed by acceptLabel stands for typing and confirming a label in the
			// view's edit box. The refusal leaves "B" and raises one alert.
			second.m_editBox.setText("A");
			second.m_editBox.acceptLabel();
			assertEquals("B", spots.get(1).getLabel());
			assertEquals(List.of("This label is already used by another point. Choose a different label."), m_messages);
		});
	}

	@Test
	void undoRedoZoomAndClipboard() throws Exception {
		onEdt(() -> {
			ImageEditor editor = editor();
			UndoManager undo = new UndoManager();
			editor.addUndoableEditListener(undo);
			BufferedImage image = picture();
			editor.setImage("picture", image);
			HotSpotAnnotation spot = new PointHotSpotAnnotation(new Point(20, 20));
			editor.getDocument().addHotSpot(spot);
			editor.getDocument().addToPath(spot);

			// Three edits were recorded: setting the image, adding the spot, and adding it to a
			// path. Two undos take back the path step and the spot and leave the picture. A third
			// undo removes the picture.
			undo.undo();
			undo.undo();
			assertTrue(editor.getDocument().getHotSpots().isEmpty());
			assertSame(image, editor.getImage());
			undo.undo();
			assertNull(editor.getImage());
			// Two redos restore the picture and the spot; the path step stays undone.
			undo.redo();
			undo.redo();
			assertSame(image, editor.getImage());
			assertEquals(List.of(spot), List.copyOf(editor.getDocument().getHotSpots()));

			// zoom doubles the previews
			DeviceImageView ti89 = view(editor, 1);
			// The TI-89 preview starts at 150 by 100 for this picture. It is refreshed after
			// fireZoomChanged before its size is read again.
			assertEquals(new java.awt.Dimension(150, 100), ti89.getPreferredSize());
			editor.fireZoomChanged(editor, 2.0f);
			ti89.updateImage(true);
			assertEquals(new java.awt.Dimension(300, 200), ti89.getPreferredSize());

			// copy, paste into another editor, cut, delete
			editor.getAction("COPY").actionPerformed(null);
			// The actions are fetched by name and fired with a null event, as no button is
			// involved. The pasted picture is checked by its 300-pixel width.
			ImageEditor other = editor();
			other.getAction("PASTE").actionPerformed(null);
			Image pasted = other.getImage();
			assertNotNull(pasted);
			assertEquals(300, pasted.getWidth(null));
			editor.getAction("CUT").actionPerformed(null);
			assertNull(editor.getImage());
			other.getAction("DELETE").actionPerformed(null);
			assertNull(other.getImage());
		});
	}

	@Test
	void undoRemovingAPathKeepsItsAlternatives() throws Exception {
		onEdt(() -> {
			ImageEditor editor = editor();
			UndoManager undo = new UndoManager();
			editor.addUndoableEditListener(undo);
			editor.setImage("picture", picture());
			HotSpotAnnotation spot = new PointHotSpotAnnotation(new Point(20, 20));
			editor.getDocument().addHotSpot(spot);
			editor.getDocument().addToPath(spot);
			// Turns on generated alternatives for the path. Removing the path and undoing is
			// expected to bring it back with that flag still set.
			editor.getDocument().updatePathAlts("Path 1", true);
			editor.getDocument().removePath("Path 1");
			undo.undo();
			assertTrue(editor.getDocument().getPath("Path 1").isGenAlts());
		});
	}
}
