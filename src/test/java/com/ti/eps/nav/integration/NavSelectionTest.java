package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavStudentsTest.newClass;
import static com.ti.eps.nav.integration.NavStudentsTest.student;
import static com.ti.eps.nav.integration.NavStudentsTest.userNames;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonTransferable;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 6: class and person selections in the selection manager; students copied, cut and pasted
 * between classes through the clipboard, and moved, as the selections do it; kept in the store.
 */
class NavSelectionTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void studentsCopiedCutPastedAndMovedBetweenClassesAreKept() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavActionsFacade facade = factory.getNavActionsFacade();
		INavDataStoreService db = factory.getNavDataStoreService();
		SelectionManager manager = factory.getAppSelectionManager();
		ClassPeriod algebra = newClass(facade, db, "Algebra");
		ClassPeriod biology = newClass(facade, db, "Biology");
		ClassPeriod chemistry = newClass(facade, db, "Chemistry");
		Student ada = student(db, "Ada", "Lovelace", "ada");
		Student alan = student(db, "Alan", "Turing", "alan");
		facade.addStudent(algebra, ada);
		facade.addStudent(algebra, alan);

		manager.setSelectedClassPeriod(algebra);
		manager.setSelection(new PersonSelection(new Person[] { ada }, algebra));
		assertArrayEquals(new Student[] { ada }, manager.getSelectedStudents());
		assertSame(algebra, manager.getSelectedClassPeriod());
		// an empty selection falls back to the class selected
		manager.setSelection(new EmptySelection());
		assertEquals(new ClassPeriodSelection(algebra), manager.getSelection());

		// copy Ada to Biology
		manager.setSelection(new PersonSelection(new Person[] { ada }, algebra));
		assertTrue(manager.getSelection().copy());
		manager.setSelectedClassPeriod(biology);
		assertTrue(manager.getSelection().isAbleToPaste());
		assertTrue(manager.getSelection().paste());
		// cut Alan from Algebra and paste him in Chemistry; a cut is pasted once
		manager.setSelection(new PersonSelection(new Person[] { alan }, algebra));
		assertTrue(manager.getSelection().cut());
		manager.setSelectedClassPeriod(chemistry);
		assertTrue(manager.getSelection().paste());
		assertFalse(manager.getSelection().isAbleToPaste());
		// move Ada from Biology to Chemistry
		assertTrue(new PersonSelection(new Person[] { ada }, biology).moveTo(chemistry.getID()));

		assertEquals(Arrays.asList("ada"), userNames(algebra.getStudents()));
		assertEquals(Collections.emptyList(), userNames(biology.getStudents()));
		assertEquals(Arrays.asList("ada", "alan"), userNames(chemistry.getStudents()));
		assertEquals(2, rowCount(db, "SELECT * FROM Users"));
		NavHostExample.stop();

		Roster roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		assertEquals(Arrays.asList("ada"), userNames(roster.getClassPeriodByID(algebra.getClassPeriodID()).getStudents()));
		assertEquals(Collections.emptyList(), userNames(roster.getClassPeriodByID(biology.getClassPeriodID()).getStudents()));
		assertEquals(Arrays.asList("ada", "alan"),
				userNames(roster.getClassPeriodByID(chemistry.getClassPeriodID()).getStudents()));
	}

	@Test
	void aStudentDeletedWhileOnTheClipboardKeepsTheUser() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavActionsFacade facade = factory.getNavActionsFacade();
		INavDataStoreService db = factory.getNavDataStoreService();
		ClassPeriod algebra = newClass(facade, db, "Algebra");
		Student ada = student(db, "Ada", "Lovelace", "ada");
		facade.addStudent(algebra, ada);

		PersonSelection selection = new PersonSelection(new Person[] { ada }, algebra);
		factory.getAppSelectionManager().setSelection(selection);
		selection.copy();
		assertTrue(PersonTransferable.getClipboard().isDataFlavorAvailable(PersonTransferable.LOCAL_PERSON_FLAVOR));
		facade.deleteStudent();
		assertEquals(0, algebra.getStudents().size());
		assertEquals(1, rowCount(db, "SELECT * FROM Users"), "the copy may still be pasted");
	}
}
