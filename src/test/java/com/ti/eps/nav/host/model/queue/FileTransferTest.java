/*
 * Runs file transfers through the actions facade during a live class. Setup gives each test its
 * own runN folder under the shared root. It stores a class with ada, alan and teacher mrsmith,
 * restarts the host so the roster loads from the store, makes ada's handheld, and starts a
 * session. Facade calls return before the transfers finish, so tests poll the handheld folders and
 * the history elements' statuses with waitFor. The helpers element, history and db reach the
 * running host through NavCompLocator. The last two tests run a NavnetSyncWorker directly against
 * a CommProxyMux whose calls fail.
 */
package com.ti.eps.nav.host.model.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.database.ScoredEventUser;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.classlink.NavnetSyncWorker;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavHostExample;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.eps.nav.integration.NavTestSupport;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.NodeCommException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.DefaultListSelectionModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File transfers through the actions facade during a running class: two students, ada and alan, each
 * with a simulated handheld; ada's handheld is logged in, alan's is made later where a test needs it.
 */
class FileTransferTest {

	/** Shared by the tests: the preferences (and so the portfolio folders) stay where the first start put them. */
	@TempDir
	static File root;
	/**
	 * Counts setups, so each test gets a new runN folder under the static root.
	 */
	static int runs;

	File dir;

	File handhelds;
	File adaHandheld;
	INavActionsFacade facade;
	Roster roster;
	ClassPeriod algebra;

	@BeforeEach
	void startClass() throws Exception {
		dir = new File(root, "run" + (++runs));
		File dataDir = new File(dir, "data");
		handhelds = new File(dir, "handhelds");
		// Names the folder the handhelds live in, the same one createHandheld is given below.
		System.setProperty(CommProxyMux.HANDHELDS_PROPERTY, handhelds.getPath());
		INavDataStoreService db = NavHostExample.start(dataDir).getNavDataStoreService();
		ClassPeriod period = NavTestSupport.addClass(db, "Algebra");
		NavTestSupport.addStudent(db, period, "ada", "Ada", "Lovelace", 1, 1);
		NavTestSupport.addStudent(db, period, "alan", "Alan", "Turing", 2, 1);
		NavTestSupport.addTeacher(db, "mrsmith", Collections.singletonList(period));
		// The host is stopped and restarted so the roster loads the new rows; algebra is then
		// taken from the roster, not from the inserted object.
		NavHostExample.stop();
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		roster = factory.getHostModelManager().getRoster();
		algebra = roster.getClassPeriodByID(period.getClassPeriodID());
		adaHandheld = CommProxyMux.createHandheld(handhelds, "hh-ada", "ada", "secret");
		// the host selects the class and shows its history
		factory.getAppSelectionManager().setSelectedClassPeriod(algebra);
		factory.getHostModelManager().getClassQueueHistoryModel().loadClassHistoryFromDB(algebra, false, true);
		facade = factory.getNavActionsFacade();
		facade.startSession(5);
		// Starting the session is enough for ada's handheld, which was only created, to be logged
		// in.
		assertTrue(CommProxyMux.getInstance().isLoggedIn(CommProxyMux.getInstance().getNodeID(adaHandheld)));
	}

	@AfterEach
	void stopClass() throws Exception {
		NavTestSupport.endClass(facade);
	}

	@Test
	void sendFilesReachTheHandheldsAndALateLoginGetsThem() throws Exception {
		File quiz = write(new File(dir, "quiz.tns"), "quiz");
		SendableToClassList files = new SendableToClassList(Collections.singletonList(quiz), algebra);
		Person[] both = { roster.getStudentById("ada"), roster.getStudentById("alan") };
		// Only ada has a handheld at first, so the send reaches her and stays pending for alan.
		assertEquals(1, facade.sendFiles(files, both, "/Algebra/", true));

		File atAda = new File(adaHandheld, "files/Algebra/quiz.tns");
		waitFor(() -> atAda.isFile());
		assertEquals("quiz", read(atAda));

		// A user status of 1 means that user's transfer finished.
		ClassQueueHistoryElement send = element(0, "quiz.tns");
		waitFor(() -> send.getUserStatus("ada") == 1);
		assertTrue(send.getUserStatus("alan") != 1);

		// Alan connects late, and the queued send reaches him with no further facade call.
		File alanHandheld = CommProxyMux.createHandheld(handhelds, "hh-alan", "alan", "secret");
		CommProxyMux.getInstance().connectHandheld(alanHandheld);
		File atAlan = new File(alanHandheld, "files/Algebra/quiz.tns");
		waitFor(() -> atAlan.isFile());
		waitFor(() -> send.getUserStatus("alan") == 1);
	}

	@Test
	void collectFilesBringsThemIntoTheStoreAndCollectMissingRedoesTheMissingOne() throws Exception {
		File alanHandheld = CommProxyMux.createHandheld(handhelds, "hh-alan", "alan", "secret");
		CommProxyMux.getInstance().connectHandheld(alanHandheld);
		write(new File(adaHandheld, "files/Algebra/work.tns"), "ada's work");
		Student ada = roster.getStudentById("ada");
		Student alan = roster.getStudentById("alan");

		facade.collectFiles(new DeviceFileSelection[] { selection("work") }, new Person[] { ada, alan }, true, false);
		ClassQueueHistoryElement collect = element(1, "work");
		// Ada has work.tns and alan has none, so ada ends at 1 and alan at -1; the state leaving 1
		// shows the collect is finished.
		waitFor(() -> collect.getUserStatus("ada") == 1 && collect.getUserStatus("alan") == -1 && collect.getState() != 1);
		assertEquals("work.tns", collect.getParticipantFileName(ada));
		assertEquals(null, collect.getParticipantFileName(alan));
		File copy = new File(dir, "copy.tns");
		collect.retrieveParticipantFile(ada, copy.getPath());
		assertEquals("ada's work", read(copy));
		// One EventUsers row has a submitted resource: ada's file was stored.
		assertEquals(1, NavTestSupport.rowCount(db(), "SELECT * FROM EventUsers WHERE SubmittedResourceID IS NOT NULL"));
		assertTrue(new File(adaHandheld, "files/Algebra/work.tns").isFile(), "a collect leaves the file");

		write(new File(alanHandheld, "files/Algebra/work.tns"), "alan's work");
		// alan's worker has ended: only the facade's call can move the file
		String alansWorker = NavnetSyncWorker.class + " (" + CommProxyMux.getInstance().getNodeID(alanHandheld) + ")";
		// Waits until no live thread has the name that alan's worker runs under.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(alansWorker)));
		facade.collectMissing(collect);
		waitFor(() -> collect.getUserStatus("alan") == 1);
		collect.retrieveParticipantFile(alan, copy.getPath());
		assertEquals("alan's work", read(copy));
	}

	@Test
	void sendMissingSendsTheFileToTheStudentsLeftOut() throws Exception {
		File alanHandheld = CommProxyMux.createHandheld(handhelds, "hh-alan", "alan", "secret");
		CommProxyMux.getInstance().connectHandheld(alanHandheld);
		File quiz = write(new File(dir, "quiz.tns"), "quiz");
		SendableToClassList files = new SendableToClassList(Collections.singletonList(quiz), algebra);
		facade.sendFiles(files, new Person[] { roster.getStudentById("ada") }, "/Algebra/", true);
		ClassQueueHistoryElement send = element(0, "quiz.tns");
		waitFor(() -> send.getUserStatus("ada") == 1 && send.getState() != 1); // done: moved to the history
		File atAlan = new File(alanHandheld, "files/Algebra/quiz.tns");
		assertFalse(atAlan.exists());

		facade.sendMissing(send);
		waitFor(() -> atAlan.isFile());
		assertEquals("quiz", read(atAlan));
		waitFor(() -> send.getUserStatus("alan") == 1);
	}

	@Test
	void deleteFilesAndDeleteAllFilesEmptyTheHandhelds() throws Exception {
		File work = write(new File(adaHandheld, "files/Algebra/work.tns"), "work");
		File notes = write(new File(adaHandheld, "files/Algebra/notes.tns"), "notes");
		File other = write(new File(adaHandheld, "files/other.tns"), "other");
		Person[] ada = { roster.getStudentById("ada") };

		// Deleting "work" removes only work.tns; notes.tns in the same folder stays.
		facade.deleteFiles(new DeviceFileSelection[] { selection("work") }, ada, true);
		waitFor(() -> !work.exists());
		assertTrue(notes.isFile());
		ClassQueueHistoryElement delete = element(2, "work");
		waitFor(() -> delete.getUserStatus("ada") == 1);

		// Deleting all files also removes files outside the class folder, leaving the files folder
		// empty.
		facade.deleteAllFiles(ada, true);
		waitFor(() -> !notes.exists() && !other.exists());
		assertEquals(0, new File(adaHandheld, "files").list().length);
	}

	@Test
	void anUnpromptedSendIsRecordedInTheSessionsUnpromptedElement() throws Exception {
		write(new File(adaHandheld, "outbox/answers.tns"), "my answers");
		// One file is found across the outboxes; it becomes the unprompted element's file for ada,
		// gets an event row, and leaves the outbox.
		assertEquals(1, CommProxyMux.getInstance().pollOutboxes());
		Student ada = roster.getStudentById("ada");
		waitFor(() -> history().getUnpromptedInstance().doesParticipantFileExist(ada));
		ClassQueueHistoryElement unprompted = history().getUnpromptedInstance();
		assertEquals(ParticipantQueueItem.ACTION_UNPROMPTED_FILES, unprompted.getAction());
		assertEquals("answers.tns", unprompted.getParticipantFileName(ada));
		File copy = new File(dir, "copy.tns");
		unprompted.retrieveParticipantFile(ada, copy.getPath());
		assertEquals("my answers", read(copy));
		assertEquals(1, NavTestSupport.rowCount(db(), "SELECT * FROM ClassEvents WHERE ClassEventID = "
				+ unprompted.getClassEventID()));
		assertFalse(new File(adaHandheld, "outbox/answers.tns").exists());
	}

	@Test
	void theTeachersUnpromptedSendGoesToTheStudents() throws Exception {
		File teacherHandheld = CommProxyMux.createHandheld(handhelds, "hh-teacher", "mrsmith", "secret");
		CommProxyMux.getInstance().connectHandheld(teacherHandheld);
		write(new File(teacherHandheld, "outbox/notes.tns"), "teacher's notes");
		assertEquals(1, CommProxyMux.getInstance().pollOutboxes());
		// queued is a copy made beside the received file, under a free name
		File atAda = new File(adaHandheld, "files/Algebra/notes(1).tns");
		waitFor(() -> atAda.isFile());
		assertEquals("teacher's notes", read(atAda));
		ClassQueueHistoryElement send = element(0, "notes(1).tns");
		// The teacher's file is sent to both students and is not kept as the teacher's own
		// unprompted file.
		assertEquals(Arrays.asList("ada", "alan"), send.getRecipientList());
		assertFalse(history().getUnpromptedInstance().doesParticipantFileExist(roster.getTeacher()));
	}

	@Test
	void quickPollScreenCaptureAndTransferToolRecordsLandInTheHistoryAndTheStore() throws Exception {
		File results = write(new File(dir, "poll.tns"), "poll results");
		// A quick poll is shown in the history and stored as a QP event with status 1.
		ClassQueueHistoryElement poll = ClassSession.getCurrent().getQueueManager().addQuickPoll(results);
		assertTrue(history().getQueueHistory().contains(poll));
		assertEquals(1, eventRows(poll, "QP", 1));
		File copy = new File(dir, "copy.tns");
		poll.retrievePrimaryFile(copy.getPath());
		assertEquals("poll results", read(copy));

		List<Person> students = new ArrayList<Person>(algebra.getStudents());
		// A screen capture is stored as an SC event with status 0 and one EventUsers row per
		// student (two here).
		ClassQueueHistoryElement capture = (ClassQueueHistoryElement) ScreenCaptureEvent.addClassEvent(null, students, db());
		assertFalse(history().getQueueHistory().contains(capture), "a screen capture is hidden");
		assertEquals(1, eventRows(capture, "SC", 0));
		assertEquals(2, NavTestSupport.rowCount(db(), "SELECT * FROM EventUsers WHERE ClassEventID_FK = "
				+ capture.getClassEventID()));

		File sent = write(new File(dir, "tool.tns"), "from the tool");
		// A transfer tool record is stored as a TS event with status 2, and appears in the history
		// once added as a row.
		ClassQueueHistoryElement tool = new SentFromTransferToolQueueHistoryElement(algebra, sent, "ada", "/Algebra/", db(), null);
		history().addRow(tool);
		assertTrue(history().getQueueHistory().contains(tool));
		assertEquals(1, eventRows(tool, "TS", 2));
		tool.retrievePrimaryFile(copy.getPath());
		assertEquals("from the tool", read(copy));
	}

	@Test
	void theHistoryModelPagesTheStoredEventsInTheOrderOfItsQuery() throws Exception {
		List<String> both = Arrays.asList("ada", "alan");
		for (int i = 1; i <= 103; i++) {
			// 103 stored events of action 2 for both students.
			new ClassQueueHistoryElement(2, "file" + i, "", both, 1, db());
		}
		// one second apart, in the order they were made
		PreparedStatement start = ((NavNSpireDatabase) db()).getNonTransactionalConnection()
				.prepareStatement("UPDATE ClassEvents SET Start = ? WHERE PrimaryResourceName = ?");
		for (int i = 1; i <= 103; i++) {
			// Start times are 1000 s apart... file i starts at the base plus i seconds, so file103
			// is the newest.
			start.setTimestamp(1, new Timestamp(1000000000000L + i * 1000L));
			start.setString(2, "file" + i);
			start.executeUpdate();
		}
		start.close();

		ClassQueueHistoryModel model = new ClassQueueHistoryModel(new DefaultListSelectionModel(), db());
		model.loadClassHistoryFromDB(algebra, false, true);
		// Only 100 of the 103 events are loaded; with 3 left out, the model reports 0.03.
		assertEquals(100, model.getRowCount());
		assertEquals(0.03f, model.getNumberMissingSegments(), 0.0001f);
		// the query numbers the rows in the order they were stored: rows 4..103 are the newest 100,
		// shown newest first
		List<String> names = names(model);
		assertEquals(Arrays.asList("file103", "file102"), names.subList(0, 2));
		assertEquals("file4", names.get(99));
		// Loads the remaining events, giving 103 rows, with the three oldest at the end.
		model.getRecordsFromDB(false, false);
		assertEquals(103, model.getRowCount());
		assertEquals(Arrays.asList("file3", "file2", "file1"), names(model).subList(100, 103));
	}

	@Test
	void thePortfolioFolderHoldsTheCollectedFilesAndTheStoreTheirPoints() throws Exception {
		write(new File(adaHandheld, "files/Algebra/work.tns"), "ada's work");
		Student ada = roster.getStudentById("ada");
		facade.collectFiles(new DeviceFileSelection[] { selection("work") }, new Person[] { ada }, true, false);
		ClassQueueHistoryElement collect = element(1, "work");
		waitFor(() -> collect.doesParticipantFileExist(ada));

		// The portfolio folder lies under the shared root, and its file name is the user ID, first
		// name, last name and file name joined by underscores.
		collect.setDefaultPortfolioName();
		File folder = collect.getClassEventPorfolioFolder();
		assertTrue(folder.getPath().startsWith(root.getPath()), folder.getPath());
		File portfolioFile = new File(folder, ada.getUserID() + "_Ada_Lovelace_work.tns");
		assertEquals("ada's work", read(portfolioFile));
		assertEquals(portfolioFile, collect.getPortfolioFile(ada));

		// 8 of 10 points gives a score of 0.8.
		collect.setAvailablePoints(Double.valueOf(10));
		collect.setParticipantPoints(ada, Double.valueOf(8));
		List<ScoredEventUser> scores = db().getAvgPointsForPortfolio(algebra.getClassPeriodID(),
				Collections.singletonList(Integer.valueOf(ada.getUserID())));
		assertEquals(1, scores.size());
		assertEquals(8.0, scores.get(0).getPoints().doubleValue());
		assertEquals(0.8, scores.get(0).getScore(), 1e-9);
		assertEquals("work.tns", scores.get(0).getSubmittedResourceName());
	}

	/**
	 * Object names in the model's order, turned into strings.
	 */
	static List<String> names(ClassQueueHistoryModel model) {
		List<String> names = new ArrayList<String>();
		for (ClassQueueHistoryElement element : model.getQueueHistory()) {
			names.add(String.valueOf(element.getObjectName()));
		}
		return names;
	}

	/**
	 * 1 means the element's event row was stored with this type code and status.
	 */
	int eventRows(ClassQueueHistoryElement element, String type, int status) {
		return NavTestSupport.rowCount(db(), "SELECT * FROM ClassEvents WHERE ClassEventID = " + element.getClassEventID()
				+ " AND EventType = '" + type + "' AND Status = " + status);
	}

	@Test
	void redistributeSendsTheCollectedFilesBackOut() throws Exception {
		NavTestSupport.useHostWithoutFrame();
		File alanHandheld = CommProxyMux.createHandheld(handhelds, "hh-alan", "alan", "secret");
		CommProxyMux.getInstance().connectHandheld(alanHandheld);
		File atAda = write(new File(adaHandheld, "files/Algebra/work.tns"), "ada's work");
		File atAlan = write(new File(alanHandheld, "files/Algebra/work.tns"), "alan's work");
		Person[] both = { roster.getStudentById("ada"), roster.getStudentById("alan") };
		// The last argument asks the collect to delete the files from the handhelds, which the
		// test then waits for.
		facade.collectFiles(new DeviceFileSelection[] { selection("work") }, both, true, true);
		ClassQueueHistoryElement collect = element(1, "work");
		waitFor(() -> collect.getUserStatus("ada") == 1 && collect.getUserStatus("alan") == 1);
		waitFor(() -> !atAda.exists() && !atAlan.exists()); // the last file's collect deletes it

		// Redistribute sends each student back the file collected from them, recorded as an action
		// 3 element.
		facade.redistributeFilesAction(Collections.singletonList(collect));
		waitFor(() -> atAda.isFile() && atAlan.isFile());
		assertEquals("ada's work", read(atAda));
		assertEquals("alan's work", read(atAlan));
		ClassQueueHistoryElement redistribute = element(3, "work");
		waitFor(() -> redistribute.getUserStatus("ada") == 1 && redistribute.getUserStatus("alan") == 1);
	}

	@Test
	void aSendFailingWithAnUnlistedResultLeavesTheQueue() throws Exception {
		// mkDirs does nothing and every send throws HOST_FILE_ERROR, so the worker only ever meets
		// this failure.
		CommProxyMux failing = new CommProxyMux() {
			@Override
			public void mkDirs(INodeID node, String folder) {
			}

			@Override
			public void sendFileToNode(INodeID node, String host, String device, IProgressListener l)
					throws NodeCommException {
				throw new NodeCommException(NodeCommException.HOST_FILE_ERROR, "cannot read " + host);
			}
		};
		// Action 0, a send of a.tns to ada.
		ParticipantQueueItem send = new ParticipantQueueItem(0, "ada", write(new File(dir, "a.tns"), "a"), false);
		send.setDestinationFolder("/Algebra/");
		assertTheWorkerGivesUp(failing, send, "the worker still retries the send");
	}

	@Test
	void aDeleteFailingWithAnUnknownDeviceErrorLeavesTheQueue() throws Exception {
		CommProxyMux failing = new CommProxyMux() {
			@Override
			public void deleteFileFromNodeProgress(INodeID node, String device, IProgressListener l)
					throws NodeCommException {
				throw new NodeCommException(NodeCommException.DEVICE_UNKNOWN_ERROR, "cannot delete " + device);
			}
		};
		// Action 2, a delete of "work" on ada's handheld.
		ParticipantQueueItem delete = new ParticipantQueueItem(2, "ada", "work", false);
		delete.setDestinationFolder("/Algebra/");
		assertTheWorkerGivesUp(failing, delete, "the worker still retries the delete");
	}

	/** Runs a worker on the item alone and checks it leaves the queue failed within 10 s. */
	void assertTheWorkerGivesUp(CommProxyMux failing, ParticipantQueueItem item, String message) throws Exception {
		// A queue holding only this item; the worker runs on ada's node with the failing mux.
		ParticipantQueue queue = new ParticipantQueue("ada");
		queue.add(item);
		NavnetSyncWorker worker = new NavnetSyncWorker(CommProxyMux.getInstance().getNodeID(adaHandheld), failing, queue);
		Thread thread = new Thread(worker);
		thread.start();
		// Waits up to 10 s, then stops the worker either way, so a worker that is still retrying
		// does not outlive the test.
		thread.join(10000);
		worker.stop();
		assertFalse(thread.isAlive(), message);
		// -1 marks the item as failed.
		assertEquals(-1, item.getTransferStatus());
	}

	DeviceFileSelection selection(String name) {
		DeviceFileSelection selection = new DeviceFileSelection(name);
		// The same folder the tests write handheld files into.
		selection.setDestinationFolder("/Algebra/");
		return selection;
	}

	INavDataStoreService db() {
		return NavCompLocator.getInstance().getNavDataStoreService();
	}

	/** The history element of the action (0 send, 1 collect, 2 delete ...) on the named file. */
	ClassQueueHistoryElement element(int action, String name) {
		// Returns the first match in history order and fails at once if there is none, so callers
		// look it up only after the element exists.
		for (ClassQueueHistoryElement element : history().getQueueHistory()) {
			if (element.getAction() == action && name.equals(String.valueOf(element.getObjectName()))) {
				return element;
			}
		}
		throw new AssertionError("no history element " + action + " " + name);
	}

	ClassQueueHistoryModel history() {
		return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
	}

	static File write(File file, String text) throws Exception {
		// Makes the parent folders and replaces any existing file.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Bounded wait for the asynchronous transfers: up to 10 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks the condition every 50 ms and fails with "timed out" after 10 s; a condition that
		// is already true returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
