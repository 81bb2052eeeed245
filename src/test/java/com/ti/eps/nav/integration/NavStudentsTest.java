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
		assertEquals(3, rowCount(db, "SELECT * FROM Users"), "Alan, deleted from Algebra only, keeps his user");
		NavHostExample.stop();

		Roster roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		assertEquals(Arrays.asList("ada"), userNames(roster.getClassPeriodByID(algebra.getClassPeriodID()).getStudents()));
		assertEquals(Arrays.asList("alan", "grace"),
				userNames(roster.getClassPeriodByID(biology.getClassPeriodID()).getStudents()));
		assertEquals("Byron", roster.getStudentById("ada").getLastName());
	}

	@Test
	void aTakenUserNameOrABadNameOrPasswordIsRefused() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavActionsFacade facade = factory.getNavActionsFacade();
		INavDataStoreService db = factory.getNavDataStoreService();
		ClassPeriod algebra = newClass(facade, db, "Algebra");
		ClassPeriod biology = newClass(facade, db, "Biology");
		facade.addStudent(algebra, student(db, "Ada", "Lovelace", "ada"));

		DuplicateUserNameException taken = assertThrows(DuplicateUserNameException.class,
				() -> facade.addStudent(biology, student(db, "Adam", "Smith", "ADA")));
		assertEquals("The user name ada is already in use.", taken.getMessage());
		assertEquals(0, biology.getStudents().size());
		assertEquals(1, rowCount(db, "SELECT * FROM Users"));

		assertEquals("The user name is not valid: ab",
				assertThrows(InvalidInformationException.class, () -> new UserInfo("ab", "secret")).getMessage());
		assertEquals("The password is not valid: pw",
				assertThrows(InvalidInformationException.class, () -> new UserInfo("alan", "pw")).getMessage());
		assertEquals("The first name is not valid.Al/an",
				assertThrows(InvalidInformationException.class, () -> new PersonName("Al/an", "Turing", "")).getMessage());
	}

	@Test
	void theTeacherIsStoredWithASeatInEachClass() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavDataStoreService db = factory.getNavDataStoreService();
		newClass(factory.getNavActionsFacade(), db, "Algebra");
		newClass(factory.getNavActionsFacade(), db, "Biology");
		NavCompLocator.getInstance().getPropertyManager().setTeacherInClassView(true);
		factory.getHostModelManager().getRoster().getTeacher().setUserInfo(new UserInfo("mrsmith", "secret"));
		assertEquals(2, rowCount(db, "SELECT * FROM ClassPeriodUsers"));
		NavHostExample.stop();

		Roster roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		assertEquals("mrsmith", roster.getTeacher().getUserInfo().getUserName());
		assertEquals(UserInfo.computeFingerprint("secret"), roster.getTeacher().getUserInfo().getPasswordCipherText());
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
