package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: students added, edited, deleted and moved through the actions facade and the selection
 * manager, as the host calls them, and kept in the class database.
 */
class NavStudentsTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void studentsAddedEditedDeletedAndMovedAreKeptAcrossARestart() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavActionsFacade facade = factory.getNavActionsFacade();
		INavDataStoreService db = factory.getNavDataStoreService();
		SelectionManager selection = factory.getAppSelectionManager();
		ClassPeriod algebra = newClass(facade, db, "Algebra");
		ClassPeriod biology = newClass(facade, db, "Biology");

		Student ada = student(db, "Ada", "Lovelace", "ada");
		assertEquals(0, facade.addStudent(algebra, ada));
		assertTrue(ada.getUserID() > 0);
		Student alan = student(db, "Alan", "Turing", "alan");
		assertEquals(0, facade.addStudent(Arrays.asList("Algebra", "Biology"), alan));
		Student grace = student(db, "Grace", "Hopper", "grace");
		facade.addStudent(algebra, grace);

		// edit Ada in the class selected
		selection.setSelectedClassPeriod(algebra);
		Student edited = student(db, "Ada", "Byron", "ada");
		edited.setUserID(ada.getUserID());
		facade.editStudent(Arrays.asList("Algebra"), ada, edited);

		// move Grace to Biology, delete Alan from Algebra
		selection.setSelection(new PersonSelection(new Person[] { grace }, algebra));
		assertTrue(facade.moveStudentTo(algebra, biology, true));
		selection.setSelection(new PersonSelection(new Person[] { alan }, algebra));
		facade.deleteStudent();

		assertEquals(Arrays.asList("ada"), userNames(algebra.getStudents()));
		assertEquals(Arrays.asList("alan", "grace"), userNames(biology.getStudents()));
		assertEquals(3, rowCount(db, "SELECT * FROM Users"));
		NavHostExample.stop();

		Roster roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		assertEquals(Arrays.asList("ada"), userNames(roster.getClassPeriodByID(algebra.getClassPeriodID()).getStudents()));
		assertEquals(Arrays.asList("alan", "grace"),
				userNames(roster.getClassPeriodByID(biology.getClassPeriodID()).getStudents()));
		assertEquals("Byron", roster.getStudentById("ada").getLastName());
	}

	static ClassPeriod newClass(INavActionsFacade facade, INavDataStoreService db, String name) {
		ClassPeriod classPeriod = new ClassPeriod(new ClassPeriodName(name), 1, db);
		facade.addClassPeriod(classPeriod);
		return classPeriod;
	}

	static Student student(INavDataStoreService db, String first, String last, String userName) {
		return new Student(new PersonName(first, last, first), new UserInfo(userName, "secret"), db);
	}

	static List<String> userNames(List<Student> students) {
		List<String> names = new ArrayList<String>();
		for (Student student : students) {
			names.add(student.getUserInfo().getUserName());
		}
		Collections.sort(names);
		return names;
	}
}
