package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassPeriodUser;
import com.ti.eps.nav.host.model.database.EntityClassPeriod;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.database.NavNSpireDatabaseTableModel;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.model.roster.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For the nav tests: start the component as the host does ({@link NavHostExample#start}, and
 * {@link NavHostExample#stop} after each test), and write rows through the class database's own
 * transactions. The password of every user written here is "secret".
 */
public final class NavTestSupport {

	private NavTestSupport() {
	}

	/** The number of rows a query gives, counted the way the SQL console shows them. */
	public static int rowCount(INavDataStoreService db, String sql) {
		// Works only on a store that is a NavNSpireDatabase; any other INavDataStoreService fails
		// this cast.
		return new NavNSpireDatabaseTableModel(((NavNSpireDatabase) db).runTestQuery(sql)).getRowCount();
	}

	/** A new class (device type 1) written to the store; it has its ID. */
	public static ClassPeriod addClass(INavDataStoreService db, String name) throws Exception {
		ClassPeriod period = new ClassPeriod(new ClassPeriodName(name), 1, db);
		// The entity row repeats the name and type 1 given to the ClassPeriod, so the stored row
		// matches the object returned.
		EntityClassPeriod entity = new EntityClassPeriod();
		entity.setName(name);
		entity.setType(1);
		// A refused transaction fails the test here, rather than handing back a class without an
		// ID.
		assertTrue(db.addClassPeriodDbTransaction(period, entity));
		return period;
	}

	/** A new student in the class, at the given seat (0,0: unseated); the student has its user ID. */
	public static Student addStudent(INavDataStoreService db, ClassPeriod period, String userName, String first,
			String last, int seatX, int seatY) throws Exception {
		// The display name is the first name, as in the user row built by user().
		Student student = new Student(new PersonName(first, last, first), new UserInfo(userName, "secret"), db);
		ClassPeriodUser seat = new ClassPeriodUser();
		seat.setClassPeriodID(period.getClassPeriodID());
		seat.setSeatPositionX(seatX);
		seat.setSeatPositionY(seatY);
		// The student gets one seat row, for this one class; the class list argument is null here,
		// unlike in addTeacher.
		assertTrue(db.rosterElementAddedPersonDbTransaction(user(userName, first, last, 1), student,
				Collections.singletonList(seat), null));
		return student;
	}

	/** The teacher, written to the store with a seat in each of the classes. */
	public static Teacher addTeacher(INavDataStoreService db, String userName, List<ClassPeriod> periods)
			throws Exception {
		Teacher teacher = new Teacher(new UserInfo(userName, "secret"), db);
		List<ClassPeriodUser> seats = new ArrayList<ClassPeriodUser>();
		// One empty seat row per class, so the seat list and the class list have the same length.
		for (int i = 0; i < periods.size(); i++) {
			seats.add(new ClassPeriodUser());
		}
		assertTrue(db.rosterElementAddedPersonDbTransaction(user(userName, "Teacher", "Teacher", 0), teacher, seats,
				periods));
		return teacher;
	}

	/** A user row (type 0 teacher, 1 student) with the password "secret". */
	public static User user(String userName, String first, String last, int type) {
		User user = new User();
		user.setUserName(userName);
		// The row stores the fingerprint of "secret", not the plain text, so it agrees with the
		// UserInfo built with "secret".
		user.setPassword(UserInfo.computeFingerprint("secret"));
		user.setFirstName(first);
		user.setLastName(last);
		user.setDisplayName(first);
		// An empty school student ID, not null.
		user.setSchoolStudentID("");
		user.setType(type);
		return user;
	}

	/** The host's utilities without a window (headless): getAppFrame() gives null. */
	public static void useHostWithoutFrame() {
		((NavOneHomeFactory) NavOneHomeFactory.getInstance()).config(new AppUtils() {
			@Override
			public javax.swing.JFrame getAppFrame() {
				return null;
			}
		});
	}

	/** The user names of the students, sorted. */
	public static List<String> userNames(List<Student> students) {
		List<String> names = new ArrayList<String>();
		for (Student student : students) {
			names.add(student.getUserInfo().getUserName());
		}
		Collections.sort(names);
		return names;
	}

	/** Ends the running class, if any, forgets the simulated handhelds and stops the component. */
	public static void endClass(com.ti.eps.nav.exports.INavActionsFacade facade) throws Exception {
		// The finally block resets the handhelds and stops the component even when stopping the
		// session throws, so the next test starts from nothing.
		try {
			// A null facade is allowed, for a test that failed before it got one.
			if (facade != null && facade.isSessionActive()) {
				facade.stopSession();
			}
		} finally {
			com.ti.et.education.commproxy.CommProxyMux.getInstance().reset();
			NavHostExample.stop();
		}
	}
}
