/*
 * Checks AssessmentAnalysisModel, which combines an assignment's items with students' results
 * files to score students, items and the whole class. setUp writes a two-item assignment with the
 * content model and three hand-made results files, so every expected score follows from the
 * answers given there. Other tests cover saving the analysis as a zip and reading it back, scoring
 * without an assignment against a key set by hand, CSV export, rejected results files, listener
 * events, and answers that carry their own ids.
 */
package com.ti.eps.content.dataModel.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.DataModelFactory;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.StackDataModel;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Assessment analysis (.caf): an assignment (.edc) with two multiple-choice items (correct answers B
 * and A), and the results (.usf) of three students.
 */
class AssessmentAnalysisModelTest {

	/**
	 * JUnit creates a fresh folder for each test; every assignment, results, CAF and CSV file is
	 * written under it.
	 */
	@TempDir
	Path dir;

	private AssessmentAnalysisModel aam;

	@BeforeEach
	void setUp() throws Exception {
		// Each test gets a model built from the assignment path plus the three students' results,
		// in this order.
		aam = new AssessmentAnalysisModel();
		aam.setDocumentDataModel(writeEdc().toString());
		aam.addUsefile(writeUsf("ann", "B", "A").toString()); // both right: 2
		aam.addUsefile(writeUsf("bob", "C", null).toString()); // wrong, second item not shown: 0
		aam.addUsefile(writeUsf("cat", "B", "").toString()); // right, second item left unanswered: 1
	}

	@Test
	void scoresStudentsItemsAndClass() {
		assertEquals(2, aam.getNumItemModels());
		// The student count comes back as an Integer, so it is unboxed before the comparison.
		assertEquals(3, aam.getNumberOfStudents().intValue());
		assertEquals(2.0, aam.getMaximumAssessmentScore(), 1e-9);
		Map<String, StudentResultsModel> s = students(aam);
		assertEquals(2.0, s.get("ann").getStudentAssessmentScore(), 1e-9);
		assertEquals(0.0, s.get("bob").getStudentAssessmentScore(), 1e-9);
		assertEquals(1.0, s.get("cat").getStudentAssessmentScore(), 1e-9);
		// The third student scores 1 out of a maximum of 2, which is 0.5.
		assertEquals(0.5, s.get("cat").getStudentAssessmentPercentageScore().doubleValue(), 1e-9);
		assertEquals("B", s.get("cat").getStudentItemResponse(item(1, 1)).getStudentResponse());
		assertEquals("", s.get("cat").getStudentItemResponse(item(1, 2)).getStudentResponse());
		// The class score is the mean of 2, 0 and 1, which is 1.0; against the maximum of 2 that
		// makes 0.5.
		assertEquals(1.0, aam.getClassAssessmentScore(), 1e-9);
		assertEquals(0.5, aam.getClassAssessmentPercentageScore().doubleValue(), 1e-9);
		// The first item was right for two of the three students: (1 + 0 + 1) / 3.
		assertEquals(2.0 / 3, aam.getAverageItemScore(item(1, 1)), 1e-9);
		// Only the first student got the second item right: (1 + 0 + 0) / 3.
		assertEquals(1.0 / 3, aam.getAverageItemScore(item(1, 2)), 1e-9);

		// An excluded student leaves the class figures; an unscored item leaves the maximum.
		s.get("bob").setExcluded(Boolean.TRUE);
		// Without the excluded student the mean is (2 + 1) / 2 = 1.5.
		assertEquals(1.5, aam.getClassAssessmentScore(), 1e-9);
		aam.getItemModel(item(1, 2)).setScored(Boolean.FALSE);
		// With item 1.2 unscored, only item 1.1 counts toward the maximum, so the third student's
		// 1 out of 1 becomes 1.0.
		assertEquals(1.0, aam.getMaximumAssessmentScore(), 1e-9);
		assertEquals(1.0, s.get("cat").getStudentAssessmentPercentageScore().doubleValue(), 1e-9);
	}

	@Test
	void saveWritesTheCafAndOpenReadsItBack() throws Exception {
		Map<String, StudentResultsModel> s = students(aam);
		// Raising item 1.2's maximum to 3 makes the assessment maximum 1 + 3 = 4. The second
		// student's first item is given a hand score of 0.5 and that student is excluded.
		aam.getItemModel(item(1, 2)).setMaximumItemScore(3.0);
		s.get("bob").getStudentItemResponse(item(1, 1)).setItemScore(0.5);
		s.get("bob").setExcluded(Boolean.TRUE);
		File caf = dir.resolve("class.caf").toFile();
		aam.setFile(caf);
		aam.save();
		// A successful save clears the dirty flag.
		assertFalse(aam.isDirty());

		Set<String> entries = new HashSet<>();
		try (ZipFile zip = new ZipFile(caf)) {
			zip.stream().map(ZipEntry::getName).forEach(entries::add);
		}
		// The archive must hold exactly the assignment, the analysis XML and one entry per student
		// named by that student's results file name.
		Set<String> expected = new HashSet<>(Arrays.asList("assessment.edc", "analysis.xml"));
		for (StudentResultsModel srm : s.values())
			expected.add(srm.getUsefileName());
		assertEquals(expected, entries);

		AssessmentAnalysisModel back = new AssessmentAnalysisModel(caf);
		Map<String, StudentResultsModel> b = students(back);
		assertEquals(s.keySet(), b.keySet());
		assertEquals(4.0, back.getMaximumAssessmentScore(), 1e-9);
		assertEquals(4.0, b.get("ann").getStudentAssessmentScore(), 1e-9);
		assertEquals(0.5, b.get("bob").getStudentAssessmentScore(), 1e-9);
		assertEquals(Boolean.TRUE, b.get("bob").getExcluded());
		assertEquals(1.0, b.get("cat").getStudentAssessmentScore(), 1e-9);
		// The excluded student's 0.5 stays out of the class figure: (4 + 1) / 2 = 2.5.
		assertEquals(2.5, back.getClassAssessmentScore(), 1e-9);
		assertEquals(caf, back.getFile());
		assertFalse(back.isDirty());
	}

	@Test
	void resultsWithoutAssignmentScoreAgainstTheKeyTheTeacherSets() throws Exception {
		// Without an assignment the items are taken from the results files, and with no answer key
		// the maximum stays 0.
		AssessmentAnalysisModel erf = new AssessmentAnalysisModel();
		erf.addUsefile(writeUsf("ann", "B", "A").toString());
		erf.addUsefile(writeUsf("bob", "C", "A").toString());
		assertEquals(2, erf.getNumItemModels());
		assertEquals(0.0, erf.getMaximumAssessmentScore(), 1e-9);
		// Setting a key for the first item gives it a maximum of 1; B was right for the first
		// student and C was wrong for the second.
		erf.getItemModel(item(1, 1)).setCorrectResponse("B");
		assertEquals(1.0, students(erf).get("ann").getStudentAssessmentScore(), 1e-9);
		assertEquals(0.0, students(erf).get("bob").getStudentAssessmentScore(), 1e-9);

		File caf = dir.resolve("erf.caf").toFile();
		erf.setFile(caf);
		erf.save();
		AssessmentAnalysisModel back = new AssessmentAnalysisModel(caf);
		// No assignment was set, so the archive carries none and reading it back gives a null
		// document model.
		assertEquals(null, back.getDocumentDataModel());
		assertEquals("B", back.getItemModel(item(1, 1)).getCorrectResponse());
		assertEquals(1.0, back.getMaximumAssessmentScore(), 1e-9);
		// (1 + 0) / 2 students = 0.5 over a maximum of 1.
		assertEquals(0.5, back.getClassAssessmentPercentageScore().doubleValue(), 1e-9);
	}

	@Test
	void csvSaveWritesEachStudentsPercentage() throws Exception {
		File csv = dir.resolve("scores.csv").toFile();
		// One line per student, the student id and the percentage in the default locale's percent
		// format; a set is compared, so line order does not matter.
		aam.csvSave(csv);
		NumberFormat pct = NumberFormat.getPercentInstance();
		Set<String> expected = new HashSet<>(Arrays.asList("ann," + pct.format(1.0), "bob," + pct.format(0.0),
				"cat," + pct.format(0.5)));
		assertEquals(expected, new HashSet<>(Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8)));
	}

	@Test
	void appVarResultsReportTheConvertersErrorAndLeaveTheModel() throws Exception {
		Path appVar = Files.write(dir.resolve("RESULTS.8xv"), new byte[] { 1, 2, 3 });
		Path bad = Files.write(dir.resolve("results.txt"), new byte[] { 1 });
		// java.io.tmpdir points at the test folder only for the two calls, and the finally block
		// restores it so the change never reaches other tests, even when an assertion fails.
		String tmp = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.toString());
		try {
			// A three-byte .8xv file is rejected with the RuntimeException message checked below.
			RuntimeException e = assertThrows(RuntimeException.class, () -> aam.addUsefile(appVar.toString()));
			assertEquals("PlayerServices.Error.PS_ERR_CONVERTER_NOT_AVAILABLE", e.getMessage());
			// A file with an extension that is not handled is rejected with its own message.
			e = assertThrows(RuntimeException.class, () -> aam.addUsefile(bad.toString()));
			assertEquals("Invalid File Type", e.getMessage());
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
		// Neither failed add changed the model: three students remain and the class score is still
		// 1.0.
		assertEquals(3, aam.getActualNumberOfStudents().intValue());
		assertEquals(1.0, aam.getClassAssessmentScore(), 1e-9);
	}

	@Test
	void listenersHearEachChange() throws Exception {
		List<String> heard = new ArrayList<>();
		// Each override records its event kind, and the item and student ones also record the
		// item, its row or the student id, in the order they arrive.
		AnalysisModelAdapter listener = new AnalysisModelAdapter() {
			public void analysisDataChanged(AnalysisModelEvent e) {
				heard.add("data");
			}

			public void assignmentChanged(AnalysisModelEvent e) {
				heard.add("assignment");
			}

			public void itemModelAdded(AnalysisModelEvent e) {
				heard.add("item+" + e.getItemModel() + "@" + e.getRowNum());
			}

			public void itemModelRemoved(AnalysisModelEvent e) {
				heard.add("item-" + e.getItemModel() + "@" + e.getRowNum());
			}

			public void studentResultsModelAdded(AnalysisModelEvent e) {
				heard.add("student+" + e.getStudentResultsModel().getStudentId());
			}

			public void studentResultsModelRemoved(AnalysisModelEvent e) {
				heard.add("student-" + e.getStudentResultsModel().getStudentId());
			}
		};
		AssessmentAnalysisModel model = new AssessmentAnalysisModel();
		model.addAnalysisModelListener(listener);
		try (InputStream in = Files.newInputStream(writeEdc())) {
			// This overload takes an already unmarshalled document model instead of a file path.
			model.setDocumentDataModel(DataModelFactory.unmarshallDocumentData(in));
		}
		StudentResultsModel dan = model.addUsefile(writeUsf("dan", "A", "A").toString());
		// Excluding the student raises a data-changed event, and removing it raises a removal
		// event.
		dan.setExcluded(Boolean.TRUE);
		model.removeStudentResultsModel(dan.getResultsId());
		// An empty invokeAndWait returns only after the events already queued on the Swing event
		// thread have run, so any notifications delivered there are in the list before it is
		// checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Both items are added at rows 0 and 1, then come data and assignment events, then the
		// student's addition, the data event from the exclusion and the student's removal.
		assertEquals(Arrays.asList("item+1.1.1@0", "item+1.2.1@1", "data", "assignment", "student+dan", "data",
				"student-dan"), heard);

		heard.clear();
		model.removeAnalysisModelListener(listener);
		model.empty();
		SwingUtilities.invokeAndWait(() -> {
		});
		// With the listener removed, empty() reports nothing to it.
		assertEquals(new ArrayList<String>(), heard);
	}

	@Test
	void choicesWithTheirOwnIdsScoreByThoseIds() throws Exception {
		DocumentDataModel doc = DataModelFactory.createDocumentData();
		StackDataModel stack = DataModelFactory.createStackData();
		doc.addChild(stack);
		CardDataModel card = DataModelFactory.createCardData();
		stack.addChild(card);
		ComponentDataModel q = choice("2+2?", "3", "4", "5", 1);
		// The answers get the ids 1, 2 and 3 in place of the default ids; the correct answer is
		// index 1, so its id is 2.
		for (int i = 0; i < 3; i++)
			((ChoiceAnswer) q.getAnswers().get(i)).setID(String.valueOf(i + 1));
		card.addChild(q);
		AssessmentAnalysisModel model = new AssessmentAnalysisModel();
		model.setDocumentDataModel(doc);
		model.addUsefile(writeUsf("ann", "B").toString()); // the second answer, id "2", is right
		assertEquals(1.0, students(model).get("ann").getStudentAssessmentScore(), 1e-9);
	}

	@Test
	void anotherModelLeavesTheAssignmentFileName() {
		AssessmentAnalysisModel first = new AssessmentAnalysisModel();
		// The file name set on one model survives empty() on another instance, so the name is not
		// shared between models.
		first.saveEdcFileName("quiz.edc");
		new AssessmentAnalysisModel().empty();
		assertEquals("quiz.edc", first.getEdcFileName());
	}

	private ItemId item(int card, int component) {
		// Item ids use card, component and a fixed third part of 1, as in the listener test's
		// 1.1.1 and 1.2.1; they are always built with the setUp model as owner.
		return new ItemId(aam, (byte) card, (byte) component, (byte) 1);
	}

	private static Map<String, StudentResultsModel> students(AssessmentAnalysisModel model) {
		// Students are keyed by student id, so a repeated id would keep only the last model.
		Map<String, StudentResultsModel> map = new HashMap<>();
		for (StudentResultsModel srm : model.getStudentResultsModels())
			map.put(srm.getStudentId(), srm);
		return map;
	}

	/** One card with two multiple-choice items, written as an .edc through the content model. */
	private Path writeEdc() throws Exception {
		DocumentDataModel doc = DataModelFactory.createDocumentData();
		StackDataModel stack = DataModelFactory.createStackData();
		stack.setTitle("Quiz");
		doc.addChild(stack);
		CardDataModel card = DataModelFactory.createCardData();
		stack.addChild(card);
		card.addChild(choice("2+2?", "3", "4", "5", 1));
		card.addChild(choice("Capital of France?", "Paris", "Rome", "Oslo", 0));
		Path edc = dir.resolve("quiz.edc");
		try (OutputStream out = Files.newOutputStream(edc)) {
			doc.marshall(out, false);
		}
		return edc;
	}

	private static ComponentDataModel choice(String question, String a, String b, String c, int correct) {
		// Builds a single-response multiple-choice item with three answers; only the one at index
		// correct is marked right, and ids come from s_idList by position.
		ComponentDataModel cdm = DataModelFactory.createComponentData(ComponentDataModel.MultipleChoiceQuestion);
		cdm.setQuestionText(question);
		cdm.setResponseType(ComponentDataModel.Single);
		Vector<ChoiceAnswer> answers = new Vector<>();
		String[] texts = { a, b, c };
		for (int i = 0; i < texts.length; i++)
			answers.add(new ChoiceAnswer(texts[i], i == correct, ComponentDataModel.s_idList[i]));
		cdm.setAnswers(answers);
		return cdm;
	}

	/**
	 * A results file for items 1.1 and 1.2: a letter is the chosen label, "" an item shown but left
	 * unanswered, null an item not shown.
	 */
	private Path writeUsf(String student, String... choices) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<usefile type=\"eXamination\">\n");
		sb.append(" <header filename=\"QUIZ\" serialNumber=\"0A1B2C\" guid=\"G1\" studentId=\"").append(student)
				.append("\"/>\n <usefileSection identifier=\"1\">\n");
		// One section item per argument, numbered from 1. A null choice is marked not visited and
		// gets no response. An empty string is visited with no response. A letter becomes a
		// logical id counted from A, so "B" gives 2 and "C" gives 3.
		for (int i = 0; i < choices.length; i++) {
			sb.append("  <usefileSectionItem identifier=\"").append(i + 1).append("\" templateId=\"MC\" visited=\"")
					.append(choices[i] == null ? "False" : "True").append("\">\n");
			if (choices[i] != null && !choices[i].isEmpty())
				sb.append("   <usefileSectionItemStudentResponse responseId=\"1\" type=\"Lid\">")
						.append("<usefileSectionItemStudentResponseLogicalId identifier=\"")
						.append(choices[i].charAt(0) - 'A' + 1).append("\"/></usefileSectionItemStudentResponse>\n");
			sb.append("  </usefileSectionItem>\n");
		}
		sb.append(" </usefileSection>\n</usefile>\n");
		// The file is named after the student, so writing the same student twice overwrites the
		// earlier file.
		Path usf = dir.resolve(student + ".usf");
		Files.write(usf, sb.toString().getBytes(StandardCharsets.UTF_8));
		return usf;
	}
}
