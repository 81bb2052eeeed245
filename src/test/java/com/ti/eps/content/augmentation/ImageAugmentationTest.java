/*
 * Checks that ImageAugmentation draws an item's markup onto a copy-sized image: hot spots for an
 * image question, the path of a connect-points answer, and a card's labels. Each test starts from
 * an all-white picture and counts non-white pixels in small squares around known points, so every
 * mark found must come from the augmentation. The correct flag passed to augmentImage decides how
 * hot spots are drawn.
 */
package com.ti.eps.content.augmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.ConnectPointsAnswer;
import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.ImageLabel;
import com.ti.eps.content.dataModel.StackDataModel;
import com.ti.eps.content.dataModel.XYAnswer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Item markup drawn onto item images. The rendering builds image editor views (drag and drop
 * support), so it needs a display and is skipped headless; run it under Xvfb (see the README).
 */
class ImageAugmentationTest {

	@BeforeEach
	void needsDisplay() {
		// A failed assumption aborts the test as skipped rather than failed, and this runs before
		// each test.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
	}

	private static BufferedImage white() {
		// A 300 x 200 plain white RGB image, so any non-white pixel afterwards was drawn by the
		// augmentation.
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 200);
		g.dispose();
		return image;
	}

	/** Number of pixels in the 7x7 square around p that are not white. */
	private static int marked(BufferedImage image, int x, int y) {
		int count = 0;
		for (int dy = -3; dy <= 3; dy++) {
			for (int dx = -3; dx <= 3; dx++) {
				// Masking with 0xFFFFFF drops the alpha byte so only the colour is compared. The 7
				// x 7 square gives counts from 0 to 49, and the point must lie at least 3 pixels
				// inside the image or getRGB throws; for example (280, 20) covers x 277 to 283 and
				// y 17 to 23.
				if ((image.getRGB(x + dx, y + dy) & 0xFFFFFF) != 0xFFFFFF) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Returns the 49 raw pixel values of the square in row order, so two squares compare equal
	 * only when the same pattern sits at the same offset from their centres.
	 */
	private static List<Integer> region(BufferedImage image, int x, int y) {
		List<Integer> pixels = new java.util.ArrayList<Integer>();
		for (int dy = -3; dy <= 3; dy++) {
			for (int dx = -3; dx <= 3; dx++) {
				pixels.add(image.getRGB(x + dx, y + dy));
			}
		}
		return pixels;
	}

	private static BufferedImage augment(Object model, boolean correct) {
		// The cast lets either a component or a card model be passed; the second argument selects
		// drawing with or without the correct answers.
		return (BufferedImage) ImageAugmentation.augmentImage((com.ti.eps.content.dataModel.DataModel) model, correct);
	}

	@Test
	void hotSpotsAreDrawnCorrectOrNot() {
		ComponentDataModel item = DataModelFactory.createComponentData(ComponentDataModel.MCOnImageQuestion);
		item.setImage(white());
		// One correct hot spot at (60, 50) and one wrong one at (200, 120).
		item.setAnswers(new Vector<XYAnswer>(List.of(
				new XYAnswer("right", true, new Point(60, 50)), new XYAnswer("wrong", false, new Point(200, 120)))));

		BufferedImage withAnswer = augment(item, true);
		BufferedImage withoutAnswer = augment(item, false);

		assertEquals(300, withAnswer.getWidth());
		assertEquals(200, withAnswer.getHeight());
		assertNotEquals(0, marked(withAnswer, 60, 50));
		assertNotEquals(0, marked(withAnswer, 200, 120));
		// The top right corner lies far from both hot spots and stays white.
		assertEquals(0, marked(withAnswer, 280, 20));
		// drawn as not correct, the right answer looks like the wrong one
		assertNotEquals(region(withAnswer, 60, 50), region(withoutAnswer, 60, 50));
		// The wrong answer's mark in the correct drawing equals the right answer's mark in the
		// plain drawing, so a mark's look depends only on whether it is shown as correct, not on
		// where it sits.
		assertEquals(region(withAnswer, 200, 120), region(withoutAnswer, 60, 50));
	}

	@Test
	void connectPointsPathIsDrawn() {
		ComponentDataModel item = DataModelFactory.createComponentData(ComponentDataModel.ConnectPointsQuestion);
		item.setImage(white());
		ConnectPointsAnswer answer = new ConnectPointsAnswer();
		HashMap<String, ConnectPointsAnswer.TargetPoint> points = new HashMap<String, ConnectPointsAnswer.TargetPoint>();
		// TargetPoint and Path are inner classes, so each needs the enclosing answer instance
		// through answer.new.
		points.put("A", answer.new TargetPoint("A", 50, 50, "A"));
		points.put("B", answer.new TargetPoint("B", 250, 150, "B"));
		answer.setAllPoints(points);
		ConnectPointsAnswer.Path path = answer.new Path();
		// The user's path runs from A at (50, 50) to B at (250, 150), whose midpoint is (150,
		// 100).
		path.setUserPath(new Vector<String>(List.of("A", "B")));
		answer.setPaths(new Vector<ConnectPointsAnswer.Path>(List.of(path)));
		item.setAnswers(new Vector<ConnectPointsAnswer>(List.of(answer)));

		BufferedImage image = augment(item, true);

		assertNotEquals(0, marked(image, 50, 50));
		assertNotEquals(0, marked(image, 250, 150));
		// the line between them
		assertNotEquals(0, marked(image, 150, 100));
		// The point (150, 30) is 70 pixels above that midpoint and well off the line, so it stays
		// white.
		assertEquals(0, marked(image, 150, 30));
	}

	@Test
	void cardLabelsAreDrawnAndNothingElseChanges() {
		StackDataModel stack = DataModelFactory.createStackData();
		DataModelFactory.createDocumentData().addChild(stack);
		CardDataModel card = DataModelFactory.createCardData();
		stack.addChild(card);
		BufferedImage source = white();
		card.setImage(source);
		card.setImageLabels(new Vector<ImageLabel>());
		// With an empty label list the very same image object comes back, not a copy.
		assertSame(source, ImageAugmentation.augmentImage(card));

		card.setImageLabels(new Vector<ImageLabel>(List.of(new ImageLabel("A", new Point(100, 100)))));
		BufferedImage image = augment(card, true);
		assertNotEquals(0, marked(image, 100, 100));

		// A card that never got an image yields null.
		assertNull(ImageAugmentation.augmentImage(DataModelFactory.createCardData()));
	}
}
