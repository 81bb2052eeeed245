/*
 * Exercises the image editor's document with no window around it. The tests add hot spots of three
 * kinds, give them labels, gather them into paths, and push past the counts the document refuses
 * to exceed. Each test builds its own document, so no state passes between tests. Results are read
 * back through the getters, through the exceptions thrown and through the change types a listener
 * receives. The last test binds the document to JGoodies value models in both directions.
 */
package com.ti.eps.awt.imageEditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.binding.value.ValueHolder;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;

/**
 * The image editor's document without its window: hot spots, labels and paths within the limits
 * the document checks, and binding to value models.
 */
// DefaultResourceManager reads the menu shortcut mask when it loads, which needs a display.
@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true")
class ImageEditorDocumentTest {

	/**
	 * Gives a new document a blank 200 by 100 source image, the starting point of every test here
	 * except the binding one.
	 */
	private static ImageEditorDocument documentWithImage() {
		ImageEditorDocument doc = new ImageEditorDocument(null);
		doc.setSourceImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB));
		return doc;
	}

	@Test
	void documentHoldsHotSpotsLabelsAndPaths() throws Exception {
		ImageEditorDocument doc = documentWithImage();
		List<Integer> changes = new ArrayList<Integer>();
		// Records only each event's change type. The check below uses containsAll, so extra events
		// and their order do not matter.
		doc.addImageEditorDocumentListener(e -> changes.add(e.m_changeType));

		HotSpotAnnotation correct = new CorrectHotSpotAnnotation(new Point(10, 10));
		HotSpotAnnotation incorrect = new IncorrectHotSpotAnnotation(new Point(50, 20));
		HotSpotAnnotation point = new PointHotSpotAnnotation(new Point(90, 30));
		doc.addHotSpot(correct);
		doc.addHotSpot(incorrect);
		doc.addHotSpot(point);
		// Labels go out in the order they are asked for: the correct spot gets "A", and the point,
		// asked for second, gets "B".
		doc.toggleHotSpotLabel(correct);
		doc.toggleHotSpotLabel(point);
		// With no path yet, adding to a path is expected to create "Path 1" and make it active. It
		// then holds the incorrect spot at index 0 and the point at index 1, whose target is (90,
		// 30).
		doc.addToPath(incorrect);
		doc.addToPath(point);

		// Hot spots come back in the order they were added.
		assertEquals(Arrays.asList(correct, incorrect, point), new ArrayList<HotSpotAnnotation>(doc.getHotSpots()));
		assertEquals("A", correct.getLabel());
		assertEquals("B", point.getLabel());
		assertEquals(1, doc.getPaths().size());
		Path path = doc.getActivePath();
		assertEquals("Path 1", path.getName());
		assertEquals(2, path.getNumHotSpots());
		assertEquals(new Point(90, 30), path.getTargetPoint(1));
		assertTrue(changes.containsAll(Arrays.asList(
				ImageEditorDocumentChangeEvent.CHANGED_HOT_SPOT_ADD,
				ImageEditorDocumentChangeEvent.CHANGED_HOT_SPOT_LABEL,
				ImageEditorDocumentChangeEvent.CHANGED_PATH_ADD_TO_ACTIVE)));

		// a new image drops the annotations of the old one
		doc.setSourceImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
		assertTrue(doc.getHotSpots().isEmpty());
		assertTrue(doc.getPaths().isEmpty());
		assertNull(doc.getActivePath(), "the cleared path is no longer the active one");
	}

	@Test
	void oneCorrectHotSpotUnlessMultipleAnswers() throws Exception {
		ImageEditorDocument doc = documentWithImage();
		// The first correct hot spot fills the default limit of one. The refused second spot is
		// not added, so the count stays 1.
		doc.addHotSpot(new CorrectHotSpotAnnotation(new Point(1, 1)));
		MaxCorrectHotSpotsExceededException e = assertThrows(MaxCorrectHotSpotsExceededException.class,
				() -> doc.addHotSpot(new CorrectHotSpotAnnotation(new Point(2, 2))));
		assertEquals(1, e.getMaxNumHotSpots());
		assertEquals(1, doc.getHotSpots().size());

		// Allowing several correct answers lifts the limit. Switching it off again while two
		// correct spots exist is refused, and the flag stays on.
		doc.setMultiCorrectResponse(true);
		doc.addHotSpot(new CorrectHotSpotAnnotation(new Point(2, 2)));
		assertThrows(MaxCorrectHotSpotsExceededException.class, () -> doc.setMultiCorrectResponse(false));
		assertTrue(doc.isMultiCorrectResponse());
	}

	@Test
	void tooManyPointsAndPaths() throws Exception {
		ImageEditorDocument doc = documentWithImage();
		// Thirty points reach the cap. The thirty-first throws, and its exception reports 30 as
		// the limit.
		for (int i = 0; i < 30; i++) {
			doc.addHotSpot(new PointHotSpotAnnotation(new Point(i, i)));
		}
		MaxHotSpotsExceededException points = assertThrows(MaxHotSpotsExceededException.class,
				() -> doc.addHotSpot(new PointHotSpotAnnotation(new Point(99, 99))));
		assertEquals(30, points.getMaxNumHotSpots());
		assertEquals(30, doc.getHotSpots().size());

		// A null name gives the default "Path n", counted from 1, so the thirtieth path, at index
		// 29, is "Path 30". The next path goes over the cap of 30 whatever its name.
		for (int i = 0; i < 30; i++) {
			doc.addPath(null);
		}
		MaxPathsExceededException paths = assertThrows(MaxPathsExceededException.class, () -> doc.addPath("one more"));
		assertEquals(30, paths.getMaxNumPaths());
		assertEquals("Path 30", doc.getPaths().get(29).getName());
	}

	@Test
	void labelsAreSingleFreeCharacters() throws Exception {
		ImageEditorDocument doc = documentWithImage();
		HotSpotAnnotation first = new PointHotSpotAnnotation(new Point(1, 1));
		HotSpotAnnotation second = new PointHotSpotAnnotation(new Point(2, 2));
		doc.addHotSpot(first);
		doc.addHotSpot(second);
		doc.toggleHotSpotLabel(first);
		doc.toggleHotSpotLabel(second);

		// A label already used by another hot spot throws DuplicatedLabelException. A lower-case
		// letter or more than one character throws IllegalArgumentException. None of these failed
		// calls changes the label "B".
		assertThrows(DuplicatedLabelException.class, () -> doc.setHotSpotLabel(second, "A"));
		assertThrows(IllegalArgumentException.class, () -> doc.setHotSpotLabel(second, "a"));
		assertThrows(IllegalArgumentException.class, () -> doc.setHotSpotLabel(second, "AB"));
		assertEquals("B", second.getLabel());
		// A digit is accepted as a label.
		doc.setHotSpotLabel(second, "7");
		assertEquals("7", second.getLabel());
		// Removing the first spot's label frees "A" for the second.
		doc.removeHotSpotLabel(first);
		doc.setHotSpotLabel(second, "A");
		assertEquals("A", second.getLabel());
	}

	@Test
	void bindKeepsValueModelsInStep() throws Exception {
		// No source image is set here, so every value comes from the bound models.
		ImageEditorDocument doc = new ImageEditorDocument(null);
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		ValueHolder imageModel = new ValueHolder(image);
		ValueHolder positionModel = new ValueHolder(Integer.valueOf(8));
		ValueHolder filterModel = new ValueHolder(Integer.valueOf(2));
		ValueHolder hotSpotsModel = new ValueHolder(new ArrayList<HotSpotAnnotation>());
		ValueHolder multiModel = new ValueHolder(Boolean.TRUE);

		// The arguments are, in order: image, position, filter type, hot spots and the
		// multiple-answer flag.
		doc.bind(imageModel, positionModel, filterModel, hotSpotsModel, multiModel);

		// the document takes the models' values
		assertSame(image, doc.getSourceImage());
		assertEquals(8, doc.getImagePosition());
		assertEquals(2, doc.getImageFilterType());
		assertTrue(doc.isMultiCorrectResponse());

		// the models follow the document
		HotSpotAnnotation spot = new CorrectHotSpotAnnotation(new Point(3, 4));
		doc.addHotSpot(spot);
		// The hot-spot model holds a collection that includes the spot just added.
		assertTrue(((Collection<?>) hotSpotsModel.getValue()).contains(spot));
		doc.setImagePosition(2);
		assertEquals(2, positionModel.getValue());
		doc.setImageFilterType(1);
		assertEquals(1, filterModel.getValue());

		// and the document follows the models
		positionModel.setValue(Integer.valueOf(8));
		assertEquals(8, doc.getImagePosition());
		multiModel.setValue(Boolean.FALSE);
		assertFalse(doc.isMultiCorrectResponse());
		// A null image from the model clears the picture, and with it the hot spots.
		imageModel.setValue(null);
		assertEquals(null, doc.getSourceImage());
		assertTrue(doc.getHotSpots().isEmpty());
	}
}
