/*
 * Opens a sheet attached to a frame and closes it again, waiting for each slide to finish. Swing
 * calls run on the event thread, while the checks poll from the test thread.
 */
package com.ti.eps.awt.sheet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;

@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true")
class SheetTest {

	/**
	 * Polls every 50 ms, up to 100 times or about five seconds, and returns the condition's final
	 * value.
	 */
	static boolean within(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}

	@Test
	void sheetSlidesOpenAndClosed() throws Exception {
		JFrame frame = new JFrame();
		JMenuBar menuBar = new JMenuBar();
		// A one-slot array lets the lambda run on the event thread hand the sheet back.
		Sheet[] sheet = new Sheet[1];
		SwingUtilities.invokeAndWait(() -> {
			frame.setJMenuBar(menuBar);
			frame.setSize(400, 300);
			frame.setVisible(true);
			sheet[0] = new Sheet(frame, false);
			sheet[0].getContentPane().add(new JLabel("Print this page?"));
			sheet[0].setVisible(true);
		});
		assertTrue(within(() -> sheet[0].isVisible()), "the sheet shows after its slide");

		SwingUtilities.invokeAndWait(() -> sheet[0].setVisible(false));
		// m_hidden is expected to be true once the closing slide is over. The frame keeps its menu
		// bar throughout.
		assertTrue(within(() -> sheet[0].m_hidden), "the close slide ends");
		assertFalse(sheet[0].isVisible());
		assertSame(menuBar, frame.getJMenuBar());
		SwingUtilities.invokeAndWait(frame::dispose);
	}
}
