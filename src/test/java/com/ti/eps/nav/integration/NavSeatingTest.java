package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static com.ti.eps.nav.integration.NavStudentsTest.newClass;
import static com.ti.eps.nav.integration.NavStudentsTest.student;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.seatingChart.ClassSeatingModel;
import com.ti.eps.nav.host.model.seatingChart.SeatingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4, seats: positions set through SeatingInfo are stored and come back after a restart, and
 * the seating model keeps the seats of a class's students when it is cleaned up.
 */
class NavSeatingTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void seatsAreStoredAndTheSeatsOfAClassStayWhenOneStudentLeaves() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavActionsFacade facade = factory.getNavActionsFacade();
		INavDataStoreService db = factory.getNavDataStoreService();
		ClassPeriod algebra = newClass(facade, db, "Algebra");
		Student ada = student(db, "Ada", "Lovelace", "ada");
		Student grace = student(db, "Grace", "Hopper", "grace");
		facade.addStudent(algebra, ada);
		facade.addStudent(algebra, grace);
		facade.addStudent(algebra, student(db, "Alan", "Turing", "alan"));
		seat(factory.getHostModelManager(), algebra, ada, 4, 5);
		seat(factory.getHostModelManager(), algebra, grace, 1, 2);
		NavHostExample.stop();

		factory = NavHostExample.start(dataDir);
		HostModelManager model = factory.getHostModelManager();
		ClassPeriod loaded = model.getRoster().getClassPeriodByID(algebra.getClassPeriodID());
		ClassSeatingModel seats = model.getClassSeatingModel();
		assertEquals(Arrays.asList("ada 4,5", "grace 1,2"), seats(seats));
		SeatingInfo adaSeat = seats.findSeatingInfo(loaded, model.getRoster().getStudentById("ada"));
		assertEquals(Arrays.asList(4, 5), Arrays.asList(adaSeat.getStudentPositionX(), adaSeat.getStudentPositionY()));

		// Grace leaves the class: only her seat goes
		factory.getAppSelectionManager().setSelection(
				new PersonSelection(new Person[] { model.getRoster().getStudentById("grace") }, loaded));
		facade.deleteStudent();
		seats.cleanupModel(loaded, false);
		assertEquals(Arrays.asList("ada 4,5"), seats(seats));
	}

	/** The host's part in seating a student: a seat record in the model, then its position. */
	private static void seat(HostModelManager model, ClassPeriod classPeriod, Student student, int x, int y) {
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
			seats.add(seat.getPersonID() + " " + seat.getStudentPositionX() + "," + seat.getStudentPositionY());
		}
		return seats;
	}
}
