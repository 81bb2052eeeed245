/*
 * Drives the roster side of the host through the actions facade, the roster and the selection
 * manager, and checks each change twice: in the live model, then after restart stops the component
 * and starts it on the same data folder, so what is read back came from the class database.
 * newClass and student build the objects the facade adds, seat places a student as the host does,
 * and StatusRecorder keeps what the error dialog would show so the CSV import's report can be
 * read. Tests that delete or copy students reach the system clipboard and are skipped when AWT
 * runs headless.
 */
package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;
import static com.ti.eps.nav.integration.NavTestSupport.userNames;

import com.ti.eps.nav.exports.IErrorHandler;
import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.gui.ClassPeriodElement;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.PersonTransferable;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.StudentRecordsParser;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.model.seatingChart.ClassSeatingModel;
import com.ti.eps.nav.host.model.seatingChart.SeatingInfo;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;
import org.junit.jupiter.api.io.TempDir;

/**
 * The teacher component through the actions facade, the roster and the selection
 * manager, as the host calls them after the start example: classes, students, seats, the CSV
 * import and the selections; each kept in the class database across a restart.
 */
class NavRosterTest {

	@TempDir
	File dataDir;

	private NavOneHomeFactory factory;
	private INavActionsFacade facade;
	private INavDataStoreService db;

	@BeforeEach
	void start() {
		// Each test starts its own component on its own temporary folder; stop shuts it down so
		// the next start finds none running.
		factory = NavHostExample.start(dataDir);
		facade = factory.getNavActionsFacade();
		db = factory.getNavDataStoreService();
	}

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	/** Stops the component and starts it again on the same data folder. */
	private HostModelManager restart() throws Exception {
		// The objects made before a restart are not those it loads, so the tests look classes up
		// again by ID or by position.
		NavHostExample.stop();
		return NavHostExample.start(dataDir).getHostModelManager();
	}

	@Test
	void classesAddedRemovedAndRestoredAreKeptAcrossARestart() throws Exception {
		Roster roster = factory.getHostModelManager().getRoster();
		ClassPeriod algebra = newClass("Algebra");
		ClassPeriod biology = newClass("Biology");
		ClassPeriod chemistry = newClass("Chemistry");
		ClassPeriod drama = newClass("Drama");
		// An ID above zero shows the class was written to the database.
		assertTrue(algebra.getClassPeriodID() > 0);
		assertEquals(4, rowCount(db, "SELECT * FROM ClassPeriods"));

		// without cascade the class is hidden; with it, the class and its folder are gone
		facade.removeClass(biology, null, false);
		facade.removeClass(drama, null, false);
		File chemistryFolder = new File(dataDir, "Chemistry");
		assertTrue(new File(chemistryFolder, "work").mkdirs());
		facade.removeClass(chemistry, chemistryFolder, true);
		// Restoring Drama unhides it, so only Biology stays hidden.
		facade.restoreClass(drama);

		assertTrue(biology.isHidden());
		assertFalse(drama.isHidden());
		assertFalse(chemistryFolder.exists());
		// The list of all classes still holds the hidden Biology but not the removed Chemistry.
		assertEquals(Arrays.asList("Algebra", "Biology", "Drama"), names(roster.getAllClassPeriods()));
		assertEquals(Arrays.asList("Biology"), names(roster.getHiddenClassPeriods()));

		roster = restart().getRoster();
		assertEquals(Arrays.asList("Algebra", "Biology", "Drama"), names(roster.getAllClassPeriods()));
		// The active list leaves out the hidden class; the order stays as the classes were added.
		assertEquals(Arrays.asList("Algebra", "Drama"), names(roster.getActiveClassPeriods()));
		assertEquals(Arrays.asList("Biology"), names(roster.getHiddenClassPeriods()));
	}

	@Test
	void aClassRemovedWithCascadeFreesTheUserNamesOfStudentsInNoOtherClass() throws Exception {
		ClassPeriod algebra = newClass("Algebra");
		ClassPeriod biology = newClass("Biology");
		facade.addStudent(algebra, student("Ada", "Lovelace", "ada"));
		// This overload adds Alan to each class named, so he is in both.
		facade.addStudent(Arrays.asList("Algebra", "Biology"), student("Alan", "Turing", "alan"));

		// Cascade takes Algebra's students with it; Ada, in no other class, loses her user row,
		// while Alan keeps his, leaving 1.
		facade.removeClass(algebra, null, true);
		assertEquals(1, rowCount(db, "SELECT * FROM Users"), "Alan, still in Biology, keeps his user");
		// The freed name "ada" can now be given to a different student.
		facade.addStudent(biology, student("Ada", "Byron", "ada"));

		Roster roster = restart().getRoster();
		assertEquals(Arrays.asList("ada", "alan"),
				userNames(roster.getClassPeriodByID(biology.getClassPeriodID()).getStudents()));
	}

	@Test
	@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true") // a deletion reads the system clipboard
	void studentsAddedEditedDeletedAndMovedAreKeptAcrossARestart() throws Exception {
		SelectionManager selection = factory.getAppSelectionManager();
		ClassPeriod algebra = newClass("Algebra");
		ClassPeriod biology = newClass("Biology");
		Student ada = student("Ada", "Lovelace", "ada");
		// addStudent returns 0 when the student is added, and gives her a user ID from the
		// database.
		assertEquals(0, facade.addStudent(algebra, ada));
		assertTrue(ada.getUserID() > 0);
		Student alan = student("Alan", "Turing", "alan");
		assertEquals(0, facade.addStudent(Arrays.asList("Algebra", "Biology"), alan));
		Student grace = student("Grace", "Hopper", "grace");
		facade.addStudent(algebra, grace);

		// edit Ada in the class selected
		selection.setSelectedClassPeriod(algebra);
		Student edited = student("Ada", "Byron", "ada");
		// The edited copy carries Ada's user ID so the edit updates her row rather than adding a
		// user.
		edited.setUserID(ada.getUserID());
		facade.editStudent(Arrays.asList("Algebra"), ada, edited);

		// move Grace to Biology, delete Alan from Algebra
		selection.setSelection(new PersonSelection(new Person[] { grace }, algebra));
		// moveStudentTo acts on the students of the current selection, here only Grace.
		assertTrue(facade.moveStudentTo(algebra, biology, true));
		selection.setSelection(new PersonSelection(new Person[] { alan }, algebra));
		// deleteStudent removes the selected students from the class the selection names, here
		// Alan from Algebra only.
		facade.deleteStudent();

		assertEquals(Arrays.asList("ada"), userNames(algebra.getStudents()));
		assertEquals(Arrays.asList("alan", "grace"), userNames(biology.getStudents()));
		// Ada, Alan and Grace each keep one user row: 3.
		assertEquals(3, rowCount(db, "SELECT * FROM Users"), "Alan, deleted from Algebra only, keeps his user");

		Roster roster = restart().getRoster();
		assertEquals(Arrays.asList("ada"), userNames(roster.getClassPeriodByID(algebra.getClassPeriodID()).getStudents()));
		assertEquals(Arrays.asList("alan", "grace"),
				userNames(roster.getClassPeriodByID(biology.getClassPeriodID()).getStudents()));
		// The last name from the edit is the one stored.
		assertEquals("Byron", roster.getStudentById("ada").getLastName());
	}

	@Test
	@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true") // a deletion reads the system clipboard
	void aStudentDeletedFromTheOnlyClassFreesTheUserName() throws Exception {
		ClassPeriod algebra = newClass("Algebra");
		Student ada = student("Ada", "Lovelace", "ada");
		facade.addStudent(algebra, ada);
		factory.getAppSelectionManager().setSelection(new PersonSelection(new Person[] { ada }, algebra));
		facade.deleteStudent();
		// Deleted from her only class, Ada has no user left, so "ada" is free again.
		assertFalse(factory.getHostModelManager().getRoster().isUserNameUsed("ada"));
	}

	@Test
	void aTakenUserNameOrABadNameOrPasswordIsRefused() throws Exception {
		ClassPeriod algebra = newClass("Algebra");
		ClassPeriod biology = newClass("Biology");
		facade.addStudent(algebra, student("Ada", "Lovelace", "ada"));

		DuplicateUserNameException taken = assertThrows(DuplicateUserNameException.class,
				() -> facade.addStudent(biology, student("Adam", "Smith", "ADA")));
		assertEquals("The user name ada is already in use.", taken.getMessage());
		// The refused add leaves Biology empty and adds no user row.
		assertEquals(0, biology.getStudents().size());
		assertEquals(1, rowCount(db, "SELECT * FROM Users"));

		// The UserInfo and PersonName constructors check their input: a two-character user name or
		// password is refused, and so is a slash in a first name.
		assertEquals("The user name is not valid: ab",
				assertThrows(InvalidInformationException.class, () -> new UserInfo("ab", "secret")).getMessage());
		assertEquals("The password is not valid: pw",
				assertThrows(InvalidInformationException.class, () -> new UserInfo("alan", "pw")).getMessage());
		assertEquals("The first name is not valid.Al/an",
				assertThrows(InvalidInformationException.class, () -> new PersonName("Al/an", "Turing", "")).getMessage());
	}

	@Test
	void theTeacherIsStoredWithASeatInEachClass() throws Exception {
		newClass("Algebra");
		newClass("Biology");
		// With the teacher shown in the class view, storing the teacher's login gives a
		// ClassPeriodUsers row in each class: 2 classes, 2 rows; the flag is turned back off even
		// if storing fails.
		NavCompLocator.getInstance().getPropertyManager().setTeacherInClassView(true);
		try {
			factory.getHostModelManager().getRoster().getTeacher().setUserInfo(new UserInfo("mrsmith", "secret"));
		} finally {
			NavCompLocator.getInstance().getPropertyManager().setTeacherInClassView(false);
		}
		assertEquals(2, rowCount(db, "SELECT * FROM ClassPeriodUsers"));

		Roster roster = restart().getRoster();
		assertEquals("mrsmith", roster.getTeacher().getUserInfo().getUserName());
		// The password is stored as its computeFingerprint result, not as typed.
		assertEquals(UserInfo.computeFingerprint("secret"), roster.getTeacher().getUserInfo().getPasswordCipherText());
	}

	@Test
	@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true") // a deletion reads the system clipboard
	void seatsAreStoredAndTheSeatsOfAClassStayWhenOneStudentLeaves() throws Exception {
		ClassPeriod algebra = newClass("Algebra");
		Student ada = student("Ada", "Lovelace", "ada");
		Student grace = student("Grace", "Hopper", "grace");
		facade.addStudent(algebra, ada);
		facade.addStudent(algebra, grace);
		facade.addStudent(algebra, student("Alan", "Turing", "alan"));
		// Ada is seated at 4,5 and Grace at 1,2; Alan gets no seat and no seat record.
		seat(factory.getHostModelManager(), algebra, ada, 4, 5);
		seat(factory.getHostModelManager(), algebra, grace, 1, 2);

		HostModelManager model = restart();
		ClassPeriod loaded = model.getRoster().getClassPeriodByID(algebra.getClassPeriodID());
		ClassSeatingModel seats = model.getClassSeatingModel();
		// After the restart both seats come back with their positions.
		assertEquals(Arrays.asList("ada 4,5", "grace 1,2"), seats(seats));
		SeatingInfo adaSeat = seats.findSeatingInfo(loaded, model.getRoster().getStudentById("ada"));
		assertEquals(Arrays.asList(4, 5), Arrays.asList(adaSeat.getStudentPositionX(), adaSeat.getStudentPositionY()));

		// Grace leaves the class: only her seat goes
		NavCompLocator.getInstance().getAppSelectionManager().setSelection(
				new PersonSelection(new Person[] { model.getRoster().getStudentById("grace") }, loaded));
		NavOneHomeFactory.getInstance().getNavActionsFacade().deleteStudent();
		// cleanupModel drops the seat of a student no longer in the class, leaving Ada's.
		seats.cleanupModel(loaded, false);
		assertEquals(Arrays.asList("ada 4,5"), seats(seats));
	}

	@Test
	void importedStudentsAreStoredAndBadRowsReported() throws Exception {
		facade.addStudent(newClass("Algebra"), student("Grace", "Hopper", "grace"));
		StatusRecorder status = new StatusRecorder();
		// The import reports through this handler, so its summary and row report land in status.
		factory.setErrorStatusDialog(status);
		File csv = new File(dataDir, "physics.csv");
		Files.write(csv.toPath(), ("First Name,Last Name,User Name,Password,Display Name,Student ID\n"
				+ "Ada,Lovelace,ada,engine,Countess,S1\n"
				+ "Alan,Turing,alan,,Al,S2\n"
				+ "Bad/Name,Smith,smith,secret,B,S3\n"
				+ "Grace,Hopper,grace,secret,G,S4\n"
				+ "Al,Short,ab,secret,A,S5\n"
				+ "Adam,Smith,ADA,secret,A,S6\n").getBytes(StandardCharsets.UTF_8));

		// the host's import: parse into a class, then add the class with the start wizard (rows are
		// numbered as the lines of the file)
		Vector<ClassPeriod> imported = new Vector<ClassPeriod>();
		StudentRecordsParser parser = new StudentRecordsParser(csv, db);
		// The parser gets the classes imported so far, here none, and returns the new class, which
		// is then added to that list.
		imported.add(parser.createStudentRecords("Physics", 1, imported));
		// The start wizard adds the imported class with its students, which is what stores them.
		facade.startupWizard(imported, new ClassPeriodElement[] { new ClassPeriodElement("Physics", 1, "handheld") });
		// displayStatus sends the summary "2 of 6" as the text and the failed rows, separated by
		// blank lines, as the report.
		parser.displayStatus(null);

		assertEquals("app.name", status.key);
		assertEquals("2 of 6 students were imported.", status.text);
		String[] rows = status.report.toString().trim().split("\n\n");
		assertEquals(4, rows.length, status.report.toString());
		assertEquals("Row 4: The first name is not valid.Bad/Name", rows[0]);
		assertEquals("Row 5: The user name grace is already in use.", rows[1]);
		assertEquals("Row 6: The user name is not valid: ab", rows[2]);
		assertEquals("Row 7: The user name ada is already in use.", rows[3]);

		Roster roster = restart().getRoster();
		// Index 1, since Algebra was added first.
		ClassPeriod physics = roster.getAllClassPeriods().get(1);
		assertEquals("Physics", physics.getNameString());
		assertEquals(Arrays.asList("ada", "alan"), userNames(physics.getStudents()));
		Student ada = roster.getStudentById("ada");
		assertEquals(Arrays.asList("Countess", "S1"), Arrays.asList(ada.getNickName(), ada.getSchoolStudentID()));
		assertEquals(UserInfo.computeFingerprint("engine"), ada.getUserInfo().getPasswordCipherText());
		// An empty password is stored as empty, not fingerprinted.
		assertTrue(roster.getStudentById("alan").getUserInfo().getPasswordCipherText().isEmpty());
	}

	@Test
	void aFileWithoutAHeaderRowIsReadToItsLastColumn() throws Exception {
		File csv = new File(dataDir, "physics.csv");
		// Without a header the columns are read by position: first, last, user name, password,
		// then display name; Alan's row ends at the password.
		Files.write(csv.toPath(), "Ada,Lovelace,ada,engine,Countess\nAlan,Turing,alan,machine\n"
				.getBytes(StandardCharsets.UTF_8));

		ClassPeriod physics = new StudentRecordsParser(csv, db).createStudentRecords("Physics", 1,
				new Vector<ClassPeriod>());
		// Students of the parsed class are found by user name.
		Student ada = (Student) physics.getChildByID("ada");
		assertEquals("Countess", ada.getNickName());
		assertEquals(UserInfo.computeFingerprint("engine"), ada.getUserInfo().getPasswordCipherText());
		assertEquals(UserInfo.computeFingerprint("machine"),
				((Student) physics.getChildByID("alan")).getUserInfo().getPasswordCipherText());
	}

	@Test
	@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true") // the system clipboard
	void studentsCopiedCutPastedAndMovedBetweenClassesAreKept() throws Exception {
		SelectionManager manager = factory.getAppSelectionManager();
		ClassPeriod algebra = newClass("Algebra");
		ClassPeriod biology = newClass("Biology");
		ClassPeriod chemistry = newClass("Chemistry");
		Student ada = student("Ada", "Lovelace", "ada");
		Student alan = student("Alan", "Turing", "alan");
		facade.addStudent(algebra, ada);
		facade.addStudent(algebra, alan);

		manager.setSelectedClassPeriod(algebra);
		manager.setSelection(new PersonSelection(new Person[] { ada }, algebra));
		assertArrayEquals(new Student[] { ada }, manager.getSelectedStudents());
		assertSame(algebra, manager.getSelectedClassPeriod());
		// an empty selection falls back to the class selected
		manager.setSelection(new EmptySelection());
		// An empty selection is replaced by a selection of the class selected, which equals a new
		// ClassPeriodSelection of the same class.
		assertEquals(new ClassPeriodSelection(algebra), manager.getSelection());

		// copy Ada to Biology
		manager.setSelection(new PersonSelection(new Person[] { ada }, algebra));
		// A copy leaves Ada in Algebra; after Biology is selected the copy can be pasted there.
		assertTrue(manager.getSelection().copy());
		manager.setSelectedClassPeriod(biology);
		assertTrue(manager.getSelection().isAbleToPaste());
		assertTrue(manager.getSelection().paste());
		// cut Alan from Algebra and paste him in Chemistry; a cut is pasted once
		manager.setSelection(new PersonSelection(new Person[] { alan }, algebra));
		// A cut and its paste move Alan from Algebra to Chemistry, and after that one paste
		// nothing is left to paste.
		assertTrue(manager.getSelection().cut());
		manager.setSelectedClassPeriod(chemistry);
		assertTrue(manager.getSelection().paste());
		assertFalse(manager.getSelection().isAbleToPaste());
		// move Ada from Biology to Chemistry
		assertTrue(new PersonSelection(new Person[] { ada }, biology).moveTo(chemistry.getID()));

		assertEquals(Arrays.asList("ada"), userNames(algebra.getStudents()));
		assertEquals(Collections.emptyList(), userNames(biology.getStudents()));
		assertEquals(Arrays.asList("ada", "alan"), userNames(chemistry.getStudents()));
		// Copies, cuts and moves reuse the students' users, so there are still only 2 rows.
		assertEquals(2, rowCount(db, "SELECT * FROM Users"));

		Roster roster = restart().getRoster();
		assertEquals(Arrays.asList("ada"), userNames(roster.getClassPeriodByID(algebra.getClassPeriodID()).getStudents()));
		assertEquals(Collections.emptyList(), userNames(roster.getClassPeriodByID(biology.getClassPeriodID()).getStudents()));
		assertEquals(Arrays.asList("ada", "alan"),
				userNames(roster.getClassPeriodByID(chemistry.getClassPeriodID()).getStudents()));
	}

	@Test
	@DisabledIfSystemProperty(named = "java.awt.headless", matches = "true") // the system clipboard
	void aStudentDeletedWhileOnTheClipboardKeepsTheUser() throws Exception {
		ClassPeriod algebra = newClass("Algebra");
		Student ada = student("Ada", "Lovelace", "ada");
		facade.addStudent(algebra, ada);

		PersonSelection selection = new PersonSelection(new Person[] { ada }, algebra);
		factory.getAppSelectionManager().setSelection(selection);
		selection.copy();
		// The copy put Ada on the system clipboard in the local person flavor.
		assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(PersonTransferable.LOCAL_PERSON_FLAVOR));
		facade.deleteStudent();
		assertEquals(0, algebra.getStudents().size());
		// Ada leaves the class but her user row stays while the clipboard still holds her.
		assertEquals(1, rowCount(db, "SELECT * FROM Users"), "the copy may still be pasted");
	}

	private ClassPeriod newClass(String name) {
		// The class is built on this test's data store; adding it through the facade stores it and
		// gives it its ID.
		ClassPeriod classPeriod = new ClassPeriod(new ClassPeriodName(name), 1, db);
		facade.addClassPeriod(classPeriod);
		return classPeriod;
	}

	private Student student(String first, String last, String userName) {
		// Each student gets the password "secret" and the first name as display name.
		return new Student(new PersonName(first, last, first), new UserInfo(userName, "secret"), db);
	}

	/** The host's part in seating a student: a seat record in the model, then its position. */
	private static void seat(HostModelManager model, ClassPeriod classPeriod, Student student, int x, int y) {
		// The seat starts at 0,0; it is put in the model and on the student before its position is
		// set.
		SeatingInfo seat = new SeatingInfo(classPeriod, student, 0, 0, classPeriod.getClassPeriodID(),
				student.getUserID(), classPeriod.getNavDataStoreService());
		model.getClassSeatingModel().add(seat);
		student.setSeatingInfo(seat);
		seat.setStudentPositionX(x);
		seat.setStudentPositionY(y);
	}

	private static List<String> seats(ClassSeatingModel model) {
		List<String> seats = new ArrayList<String>();
		for (SeatingInfo seat : model.getSeatingInfo()) {
			// Formats each seat as "personID x,y", so Ada at 4,5 gives "ada 4,5".
			seats.add(seat.getPersonID() + " " + seat.getStudentPositionX() + "," + seat.getStudentPositionY());
		}
		return seats;
	}

	private static List<String> names(List<ClassPeriod> classPeriods) {
		List<String> names = new ArrayList<String>();
		for (ClassPeriod classPeriod : classPeriods) {
			names.add(classPeriod.getNameString());
		}
		return names;
	}

	/** The host's error-status dialog, headless: it keeps what it was to show. */
	static final class StatusRecorder implements IErrorHandler {
		/**
		 * The import's summary arrives as the fileName argument and its row report as path, so
		 * text and report hold them.
		 */
		String key;
		String text;
		StringBuffer report;

		public void showError(String errorI18nKey, String fileName, StringBuffer path,
				IResourceManagement resourceManagement) {
			key = errorI18nKey;
			text = fileName;
			report = path;
		}

		public void showError(String errorI18nKeyName) {
			key = errorI18nKeyName;
		}

		public void showError(String errorI18nKeyName, Exception throwable) {
			key = errorI18nKeyName;
		}

		public void showNonLocalizedError(String error) {
			// A non-localized error replaces any text kept before.
			text = error;
		}

		public void showNonLocalizedError(String error, Exception exception) {
			text = error;
		}
	}
}
