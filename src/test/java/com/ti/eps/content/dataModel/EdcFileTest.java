/*
 * Builds a quiz through DataModelFactory, writes it as a zip archive with marshall into a per-test
 * temporary folder, reads it back with unmarshallDocumentData and checks that structure, text,
 * pictures, answers and metadata survive. buildDocument is the shared fixture: one stack holding a
 * card with a picture and six items of different types, a text-only card and a picture-only card.
 * write and read are the two halves of every round trip. Other tests feed hand-made zips or QTI
 * XML to the readers, give the tree GUIDs, and carry items through a clipboard and Java
 * serialization.
 */
package com.ti.eps.content.dataModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.content.dataModel.adapters.ComponentDataModelAdapter;
import com.ti.eps.content.dataModel.qti.QTIParsingException;
import com.ti.eps.content.dataModel.utilities.GUIDGenerator;
import com.ti.eps.content.dataModel.utilities.SVGReader;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Assignments (.edc): a document built through the model is written, read back, given GUIDs and
 * carried through a clipboard.
 */
class EdcFileTest {

	/**
	 * JUnit supplies a fresh folder for each test, so every test writes its own quiz.edc.
	 */
	@TempDir
	Path dir;

	/**
	 * A checkerboard of the colour and white, so the stored PNG has content and its read-back
	 * width can be checked against w.
	 */
	private static BufferedImage picture(Color c, int w, int h) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				im.setRGB(x, y, (x + y) % 2 == 0 ? c.getRGB() : Color.WHITE.getRGB());
		return im;
	}

	/**
	 * Expected answers carry the IDs the reader assigns, A, B and so on in list order, because the
	 * assertions compare them with the read-back answers.
	 */
	private static ChoiceAnswer choice(String id, String text, boolean correct) {
		ChoiceAnswer a = new ChoiceAnswer(text, correct);
		a.setID(id);
		return a;
	}

	/**
	 * The type string is used to create the component and also as its item type and title; each
	 * item is appended, so a card's items keep their creation order.
	 */
	private static ComponentDataModel item(CardDataModel card, String type, String text) {
		ComponentDataModel c = DataModelFactory.createComponentData(type);
		c.setItemType(type);
		c.setTitle(type);
		c.setQuestionText(text);
		card.addChild(c);
		return c;
	}

	/** A quiz: a card with picture and text holding one item of each type, a text-only and a picture-only card. */
	static DocumentDataModel buildDocument() {
		DocumentDataModel doc = DataModelFactory.createDocumentData();
		doc.setToolname("Test");
		doc.setToolversion("1.0");
		StackDataModel stack = DataModelFactory.createStackData();
		doc.addChild(stack);
		stack.setTitle("Quiz");
		stack.setAuthor("Ann Lee");
		stack.setType(1);
		stack.setMemoryLocation(2);
		stack.setRequiredDeviceLogin(true);
		// The comma inside "a, b" checks that a topic is not split apart when read back.
		stack.setTopic(new Vector<>(Arrays.asList("maths", "a, b")));

		CardDataModel card = DataModelFactory.createCardData();
		stack.addChild(card);
		card.setTitle("Card 1");
		// Curly quotes, an ampersand and a less-than sign exercise the XML escaping on the way
		// out.
		card.setText("Look at \u201Cthis\u201D & <that>");
		card.setImage(picture(Color.RED, 8, 6));
		card.setImagePosition(1);
		card.setImageLabels(new Vector<>(List.of(new ImageLabel("top", new Point(2, 3)))));

		ComponentDataModel mc = item(card, ComponentDataModel.MultipleChoiceQuestion, "Pick one");
		mc.setResponseType(ComponentDataModel.Single);
		mc.setAnswers(new Vector<>(List.of(new ChoiceAnswer("red", true), new ChoiceAnswer("blue", false))));
		mc.setHint("think");
		mc.setShowHint(true);
		mc.setShowFeedback(false);
		mc.setScore(true);
		mc.setKeywords(new Vector<>(List.of("colour")));

		ComponentDataModel order = item(card, ComponentDataModel.OrderedTextQuestion, "Order them");
		order.setAnswers(new Vector<>(List.of(new OrderAnswer("two", 2), new OrderAnswer("one", 1), new OrderAnswer("three", 3))));

		ComponentDataModel xy = item(card, ComponentDataModel.MCOnImageQuestion, "Where?");
		xy.setImage(picture(Color.BLUE, 5, 5));
		xy.setAnswers(new Vector<>(List.of(new XYAnswer("left", true, new Point(1, 2)), new XYAnswer("right", false, new Point(4, 2)))));

		// Each blank's first argument is a character position in this text: 8 is the second space
		// after "Capital" (letters at 0..6), 13 the second space after "sum", and 21 the end of
		// the 21-character string.
		ComponentDataModel fib = item(card, ComponentDataModel.FillInBlankQuestion, "Capital  sum  colour ");
		Vector<ChoiceAnswer> choices = new Vector<>(List.of(new ChoiceAnswer("green", false), new ChoiceAnswer("red", true)));
		fib.setAnswers(new Vector<FIBAnswer>(List.of(
				new FIBTextAnswer(8, 10, 20, new Vector<>(List.of("Paris", "paris"))),
				new FIBNumberAnswer(13, 5, 6, false, 4.0, 0.5, 0, 0),
				new FIBDropDownAnswer(21, 0, 0, choices))));

		ComponentDataModel connect = item(card, ComponentDataModel.ConnectPointsQuestion, "Join");
		connect.setImage(picture(Color.GREEN, 6, 6));
		ConnectPointsAnswer cpa = new ConnectPointsAnswer();
		HashMap<String, ConnectPointsAnswer.TargetPoint> points = new HashMap<>();
		// TargetPoint and Path are inner classes, so they are created through the answer object
		// that owns them.
		points.put("A", cpa.new TargetPoint("A", 1, 1, "start"));
		points.put("B", cpa.new TargetPoint("B", 4, 5, ""));
		cpa.setAllPoints(points);
		ConnectPointsAnswer.Path path = cpa.new Path();
		path.setUserPath(new Vector<>(List.of("A", "B")));
		cpa.setPaths(new Vector<>(List.of(path)));
		connect.setAnswers(new Vector<>(List.of(cpa)));

		ComponentDataModel shortAnswer = item(card, ComponentDataModel.ShortAnswerQuestion, "Name it");
		shortAnswer.setAnswers(new Vector<>(List.of(new Answer("Paris"))));

		// Two more cards without items, one holding only text and one only a picture.
		CardDataModel textCard = DataModelFactory.createCardData();
		stack.addChild(textCard);
		textCard.setText("Only text");
		CardDataModel pictureCard = DataModelFactory.createCardData();
		stack.addChild(pictureCard);
		pictureCard.setImage(picture(Color.BLACK, 3, 4));
		return doc;
	}

	private File write(DocumentDataModel doc, List<Float> progress) throws Exception {
		File f = dir.resolve("quiz.edc").toFile();
		// The listener is added before marshall runs; each status it reports is appended to
		// progress.
		doc.addMarshallProgressListener(e -> progress.add(e.getStatus()));
		try (OutputStream out = new FileOutputStream(f)) {
			doc.marshall(out, false);
		}
		return f;
	}

	private static DocumentDataModel read(File f) throws Exception {
		try (InputStream in = new FileInputStream(f)) {
			return DataModelFactory.unmarshallDocumentData(in);
		}
	}

	@Test
	void writesZipWithManifestQtiAndImagesReportingProgress() throws Exception {
		List<Float> progress = new ArrayList<>();
		File f = write(buildDocument(), progress);

		// Progress must start at 0, end at 100 and never step back, checked pair by pair below.
		assertEquals(0f, progress.get(0));
		assertEquals(100f, progress.get(progress.size() - 1));
		for (int i = 1; i < progress.size(); i++)
			assertTrue(progress.get(i) >= progress.get(i - 1), progress.toString());
		try (ZipFile zip = new ZipFile(f)) {
			Set<String> names = new HashSet<>();
			zip.stream().forEach(e -> names.add(e.getName()));
			// One manifest, one QTI file and one PNG per picture in buildDocument: the first card,
			// the image question, the connect-points item and the picture-only card.
			assertEquals(Set.of("imsmanifest.xml", "qti.xml", "image1.png", "image2.png", "image3.png", "image4.png"), names);
			String manifest = new String(zip.getInputStream(zip.getEntry("imsmanifest.xml")).readAllBytes(), StandardCharsets.UTF_8);
			// The comment carries the tool name and version set on the document.
			assertTrue(manifest.contains("<!-- Created with Test version 1.0 fileformat 2 -->"));
			// the manifest and qti.xml are well-formed XML
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(zip.getEntry("imsmanifest.xml")));
			org.w3c.dom.Document qti = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(zip.getInputStream(zip.getEntry("qti.xml")));
			assertEquals("questestinterop", qti.getDocumentElement().getTagName());
			// One section per card and one item per question; all six items sit on the first card.
			assertEquals(3, qti.getElementsByTagName("section").getLength());
			assertEquals(6, qti.getElementsByTagName("item").getLength());
			// a card's text and picture sit in its section's presentation_material, ahead of the items (DTD order)
			org.w3c.dom.Element section = (org.w3c.dom.Element) qti.getElementsByTagName("section").item(0);
			// getNextSibling returns the very next node, so this also requires no whitespace text
			// between qtimetadata and presentation_material.
			assertEquals("presentation_material", section.getElementsByTagName("qtimetadata").item(0).getNextSibling().getNodeName());
		}
	}

	@Test
	void readsBackCardsItemsAnswersAndMetadata() throws Exception {
		DocumentDataModel back = read(write(buildDocument(), new ArrayList<>()));

		StackDataModel stack = back.getChild(0);
		assertEquals("Quiz", stack.getTitle());
		assertEquals("Ann Lee", stack.getAuthor());
		assertEquals(1, stack.getType());
		assertEquals(2, stack.getMemoryLocation());
		assertTrue(stack.getRequiredDeviceLogin());
		assertEquals(List.of("maths", "a, b"), stack.getTopic());
		assertEquals(3, stack.getChildCount());

		CardDataModel card = stack.getChild(0);
		// SpecialXMLWriter turns the Word quotes to ASCII; & and < survive the escaping
		assertEquals("Look at \"this\" & <that>", card.getText());
		assertEquals(1, card.getImagePosition());
		assertEquals(8, ((BufferedImage) card.getImage()).getWidth());
		assertEquals("top", card.getImageLabels().get(0).getText());
		assertEquals(new Point(2, 3), card.getImageLabels().get(0).getCoordinate());
		assertEquals("Only text", stack.getChild(1).getText());
		// A card saved without a picture reads back with an empty image file name.
		assertEquals("", stack.getChild(1).getImageFile());
		assertEquals(3, ((BufferedImage) stack.getChild(2).getImage()).getWidth());
		assertEquals(6, card.getChildCount());

		ComponentDataModel mc = card.getChild(0);
		assertEquals(ComponentDataModel.MultipleChoiceQuestion, mc.getItemType());
		assertEquals("Pick one", mc.getQuestionText());
		assertEquals(List.of(choice("A", "red", true), choice("B", "blue", false)), mc.getAnswers());
		assertEquals("think", mc.getHint());
		assertTrue(mc.getShowHint());
		assertFalse(mc.getShowFeedback());
		assertTrue(mc.getScore());
		assertEquals(List.of("colour"), mc.getKeywords());

		ComponentDataModel order = card.getChild(1);
		// Ranks are checked per answer rather than by position: "two" must have rank 2 wherever it
		// appears, since the list was written as two, one, three.
		for (Object o : order.getAnswers()) {
			OrderAnswer a = (OrderAnswer) o;
			assertEquals(List.of("one", "two", "three").indexOf(a.getText()) + 1, a.getRank(), a.getText());
		}

		ComponentDataModel xy = card.getChild(2);
		assertEquals(5, ((BufferedImage) xy.getImage()).getWidth());
		XYAnswer left = (XYAnswer) xy.getAnswers().get(0);
		assertEquals("left", left.getText());
		assertEquals(new Point(1, 2), left.getCoordinate());
		assertTrue(left.getCorrect());
		assertFalse(((XYAnswer) xy.getAnswers().get(1)).getCorrect());

		ComponentDataModel fib = card.getChild(3);
		// The double spaces where the blanks sit come back unchanged.
		assertEquals("Capital  sum  colour ", fib.getQuestionText());
		FIBTextAnswer text = (FIBTextAnswer) fib.getAnswers().get(0);
		assertEquals(List.of("Paris", "paris"), text.getTextAnswers());
		assertEquals(8, text.getCharPosition());
		assertEquals(10, text.getFieldLength());
		FIBNumberAnswer number = (FIBNumberAnswer) fib.getAnswers().get(1);
		assertFalse(number.getIsRange());
		assertEquals(4.0, number.getNumber(), 1e-9);
		assertEquals(0.5, number.getTolerance(), 1e-9);
		FIBDropDownAnswer drop = (FIBDropDownAnswer) fib.getAnswers().get(2);
		assertEquals(21, drop.getCharPosition());
		assertEquals(List.of(choice("A", "green", false), choice("B", "red", true)), drop.getChoices());

		ComponentDataModel connect = card.getChild(4);
		ConnectPointsAnswer cpa = (ConnectPointsAnswer) connect.getAnswers().get(0);
		ConnectPointsAnswer.TargetPoint a = (ConnectPointsAnswer.TargetPoint) cpa.getAllPoints().get("A");
		assertEquals("start", a.getText());
		assertEquals(5, ((ConnectPointsAnswer.TargetPoint) cpa.getAllPoints().get("B")).getY());
		assertEquals(List.of("A", "B"), ((ConnectPointsAnswer.Path) cpa.getPaths().get(0)).getUserPath());

		ComponentDataModel shortAnswer = card.getChild(5);
		assertEquals("Paris", ((Answer) shortAnswer.getAnswers().get(0)).getText());
	}

	@Test
	void comparingImageChoiceQuestionsLeavesTheirAnswerIds() throws Exception {
		// equals against a clone must not rewrite the answer IDs; they stay A and B as set.
		ComponentDataModel xy = DataModelFactory.createComponentData(ComponentDataModel.MCOnImageQuestion);
		XYAnswer right = new XYAnswer("right", false, new Point(4, 2));
		right.setID("A");
		XYAnswer left = new XYAnswer("left", true, new Point(1, 2));
		left.setID("B");
		xy.setAnswers(new Vector<>(List.of(right, left)));
		assertTrue(xy.equals(((ComponentDataModelAdapter) xy).clone()));
		assertEquals("A", right.getID());
		assertEquals("B", left.getID());
	}

	@Test
	void imageLabelsKeepAccentedLettersAndAreReadPastAComment() throws Exception {
		DocumentDataModel doc = buildDocument();
		// The accented letter tests the character encoding of label text in the written file.
		doc.getChild(0).getChild(0).setImageLabels(new Vector<>(List.of(new ImageLabel("caf\u00E9", new Point(2, 3)))));
		CardDataModel card = read(write(doc, new ArrayList<>())).getChild(0).getChild(0);
		assertEquals("caf\u00E9", card.getImageLabels().get(0).getText());

		Vector<ImageLabel> labels = new Vector<>();
		// A comment ahead of the svg element must not stop the reader; the label text is still
		// collected.
		assertEquals(1, SVGReader.getSVGInfo("<!-- drawn --><svg><image class=\"scaleandcrop\"/><text x=\"2\" y=\"3\">hi</text></svg>", labels));
		assertEquals("hi", labels.get(0).getText());
	}

	@Test
	void numberAnswerKeepsItsMidpointAndToleranceThroughRoundTrip() throws Exception {
		DocumentDataModel doc = buildDocument();
		CardDataModel card = doc.getChild(0).getChild(0);
		FIBNumberAnswer number = (FIBNumberAnswer) card.getChild(3).getAnswers().get(1);
		number.setNumber(1.75); // accepted from 1.5 to 2.0
		number.setTolerance(0.25);
		CardDataModel back = read(write(doc, new ArrayList<>())).getChild(0).getChild(0);
		number = (FIBNumberAnswer) back.getChild(3).getAnswers().get(1);
		assertEquals(1.75, number.getNumber(), 1e-9);
		assertEquals(0.25, number.getTolerance(), 1e-9);
	}

	@Test
	void refusesFileWithoutManifestHeader() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The archive holds only a manifest, without the "Created with" comment that the
			// writer puts in and without qti.xml.
			zip.putNextEntry(new ZipEntry("imsmanifest.xml"));
			zip.write("<?xml version=\"1.0\"?><manifest identifier=\"M\"/>".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		assertThrows(EDCCompatabilityException.class,
				() -> DataModelFactory.unmarshallDocumentData(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	void readsQtiOfAnotherWriterAndRefusesBrokenQti() throws Exception {
		// real CDATA image data, no columns/maxchars on render_fib, a DTD that must not be loaded
		String xml = "<?xml version='1.0'?><!DOCTYPE questestinterop SYSTEM 'ims_qtiasiv1p2.dtd'>"
				+ "<questestinterop><assessment ident='S' title='T'><section ident='C' title='Card'>"
				+ "<presentation_material><flow_mat><material><matimage uri='p.png'><![CDATA[<svg width='4' height='4'>"
				+ "<image class='scaleandcrop'/><text x='1' y='2'>hi</text></svg>]]></matimage></material></flow_mat></presentation_material>"
				+ "<item ident='I' title='Q'><itemmetadata><qtimetadata><qtimetadatafield><fieldlabel>qmd_questiontype</fieldlabel>"
				+ "<fieldentry>FillInBlankQuestion</fieldentry></qtimetadatafield></qtimetadata></itemmetadata><presentation>"
				+ "<material><mattext>Name: </mattext></material><response_str ident='1'><render_fib fibtype='String'/></response_str>"
				+ "</presentation></item></section></assessment></questestinterop>";
		// unmarshallStackData reads plain QTI XML from the stream, not a zip archive.
		StackDataModel stack = DataModelFactory.unmarshallStackData(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		CardDataModel card = stack.getChild(0);
		assertEquals("p.png", card.getImageFile());
		// The scaleandcrop image class comes back as image filter 1.
		assertEquals(1, card.getImageFilter());
		assertEquals("hi", card.getImageLabels().get(0).getText());
		FIBTextAnswer blank = (FIBTextAnswer) card.getChild(0).getAnswers().get(0);
		// 6 is the length of "Name: ", the text ahead of the blank; with no columns or maxchars
		// the field length is 0.
		assertEquals(6, blank.getCharPosition());
		assertEquals(0, blank.getFieldLength());

		// An unterminated document must surface as QTIParsingException.
		assertThrows(QTIParsingException.class, () -> DataModelFactory.unmarshallStackData(
				new ByteArrayInputStream("<questestinterop><assessment>".getBytes(StandardCharsets.UTF_8))));
	}

	/**
	 * Depth-first with each parent before its children, so the list runs stack, card 1, its six
	 * items, card 2, card 3.
	 */
	private static void collectGuids(DataModel dm, List<String> out) {
		out.add(dm.getGUID());
		for (int i = 0; i < dm.getChildCount(); i++)
			collectGuids(dm.getChild(i), out);
	}

	@Test
	void guidifiedGuidsAreDistinctAndKeptThroughRoundTrip() throws Exception {
		DocumentDataModel doc = buildDocument();
		StackDataModel stack = doc.getChild(0);
		String kept = "0123456789ABCDEF0123456789ABCDEF";
		stack.getChild(1).setGUID(kept);
		// All ten nodes must end up with distinct 32-digit upper-case hex GUIDs while the one set
		// above is kept.
		GUIDGenerator.guidify(stack);

		List<String> guids = new ArrayList<>();
		collectGuids(stack, guids);
		// 1 stack + 3 cards + 6 items = 10.
		assertEquals(10, guids.size());
		assertEquals(10, new HashSet<>(guids).size());
		for (String g : guids)
			assertTrue(g.matches("[0-9A-F]{32}"), g);
		assertTrue(guids.contains(kept));

		List<String> back = new ArrayList<>();
		collectGuids(read(write(doc, new ArrayList<>())).getChild(0), back);
		// The same list in the same order after a round trip shows that every GUID is written and
		// restored.
		assertEquals(guids, back);
	}

	@Test
	void transferableKeepsItemsOfTwoCardsAtTheSameIndex() throws Exception {
		StackDataModel stack = buildDocument().getChild(0);
		CardDataModel other = stack.getChild(1);
		// Both selected items sit at index 0 of their cards; the copy must keep both instead of
		// treating them as one position.
		item(other, ComponentDataModel.ShortAnswerQuestion, "Other");
		List<?> copies = (List<?>) new CompoundTransferable(List.of(stack.getChild(0).getChild(0), other.getChild(0)))
				.getTransferData(CompoundTransferable.SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR);
		assertEquals(2, copies.size());
	}

	@Test
	void transferablesCarryModelsThroughClipboard() throws Exception {
		DocumentDataModel doc = read(write(buildDocument(), new ArrayList<>()));
		StackDataModel stack = doc.getChild(0);
		CardDataModel card = stack.getChild(0);
		Clipboard clipboard = new Clipboard("test");

		// a selection given in any order comes back as copies in card order, with blank GUIDs
		clipboard.setContents(new CompoundTransferable(List.of(card.getChild(2), card.getChild(0))), null);
		List<?> copies = (List<?>) clipboard.getContents(this)
				.getTransferData(CompoundTransferable.SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR);
		assertEquals(2, copies.size());
		ComponentDataModel first = (ComponentDataModel) copies.get(0);
		assertNotSame(card.getChild(0), first);
		assertEquals("Pick one", first.getQuestionText());
		assertEquals("", first.getGUID());
		assertEquals("Where?", ((ComponentDataModel) copies.get(1)).getQuestionText());
		// The local flavor for components is offered and the one for cards is not, since only
		// items were selected.
		assertTrue(clipboard.getContents(this).isDataFlavorSupported(CompoundTransferable.LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR));
		assertFalse(clipboard.getContents(this).isDataFlavorSupported(CompoundTransferable.LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR));

		// the serial flavor's data survives serialization (as across programs)
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(clipboard.getContents(this).getTransferData(CompoundTransferable.SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR));
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			List<?> again = (List<?>) in.readObject();
			// The deserialized copy must have answers equal to those of the first copy taken from
			// the clipboard.
			assertEquals(first.getAnswers(), ((ComponentDataModel) again.get(0)).getAnswers());
		}
		// The original card still has its picture after its items were copied and serialized.
		assertNotNull(card.getImage());
	}
}
