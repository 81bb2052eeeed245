package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.IFileServices;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.ClassSession;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class period of the roster. Its children are its students; the roster's teacher belongs to
 * every class period. A class period that is deleted in the data store stays in the roster as
 * hidden.
 */
public class ClassPeriod extends RosterElement {
	private static final Logger LOGGER = Logger.getLogger(ClassPeriod.class.getName());

	private int classPeriodID;
	private ClassPeriodName name;
	private final int deviceType;
	private int unprompted;
	private Timestamp deleted;

	/**
	 * @param name the name of the class
	 * @param deviceType the kind of handheld the class uses
	 * @param navDataStoreService the data store the class is kept in
	 */
	public ClassPeriod(ClassPeriodName name, int deviceType, INavDataStoreService navDataStoreService) {
		super(navDataStoreService);
		this.name = name;
		this.deviceType = deviceType;
	}

	/**
	 * The data store key as text once the class is stored, its name before.
	 */
	public String getID() {
		// Only a positive key counts as stored; 0, the default, gives the name, e.g. 12 gives
		// "12", an unstored "Algebra" gives "Algebra", and an unstored class without a name gives
		// null.
		return (classPeriodID > 0) ? String.valueOf(classPeriodID) : getNameString();
	}

	public int getClassPeriodID() {
		return classPeriodID;
	}

	/** Set by the data store when the class period is read or inserted. */
	public void setClassPeriodID(int classPeriodID) {
		this.classPeriodID = classPeriodID;
	}

	public ClassPeriodName getName() {
		return name;
	}

	public void setName(ClassPeriodName name) {
		this.name = name;
	}

	public String getNameString() {
		return (name == null) ? null : name.getName();
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getUnprompted() {
		return unprompted;
	}

	public void setUnprompted(int unprompted) {
		this.unprompted = unprompted;
	}

	public Timestamp getDeleted() {
		return deleted;
	}

	public void setDeleted(Timestamp deleted) {
		this.deleted = deleted;
	}

	/** A class period deleted in the data store is hidden. */
	public boolean isHidden() {
		return deleted != null;
	}

	/**
	 * Adds a student, merged first with the roster's student of the same user (a user name already
	 * held by another student throws {@link DuplicateUserNameException}).
	 */
	public void add(RosterElement element) {
		if (element instanceof Student) {
			// This may return the roster's own student of the same user, so the checks below see
			// that instance.
			element = normalizeStudent((Student) element);
			// Adding a student already in the class does nothing.
			if (getChildren().contains(element)) {
				return;
			}
			if (containsChild(element.getID())) {
				// another student of this class, not yet in the roster (an import), has the user name
				throw new DuplicateUserNameException(MessageUtils.formatMessage("error.studentID", element.getID()),
						element.getID());
			}
		}
		// Elements that are not students are added without these checks.
		super.add(element);
	}

	/**
	 * Puts a student at the place of the child at the given position, and writes it to the data
	 * store.
	 */
	@SuppressWarnings("unchecked")
	public void set(int index, Student student) {
		Student newStudent = normalizeStudent(student);
		if (newStudent != student) {
			// the roster's student of the same user takes the edited data
			newStudent.setData(student);
		}
		// Parent links change only when a different object replaces the child; putting the same
		// student back keeps its links.
		RosterElement old = (RosterElement) getChildren().set(index, newStudent);
		if (old != newStudent) {
			old.removeParent(this);
			newStudent.addParent(this);
		}
		// A positive user ID means the student is already stored, so the change is a modification;
		// 0 means it still has to be inserted.
		newStudent.setActionToTake((newStudent.getUserID() > 0) ? ROSTER_ELEMENT_MODIFIED : ROSTER_ELEMENT_ADDED);
		newStudent.dataUpdated();
	}

	/**
	 * The students of the class: the live list of its children.
	 */
	@SuppressWarnings("unchecked")
	public List<Student> getStudents() {
		// The cast is unchecked, so a child that is not a student fails only when it is read as
		// one.
		return getChildren();
	}

	/**
	 * The students and the roster's teacher.
	 */
	public List<Person> getPeople() {
		// A copy, so adding the teacher does not make it a child of the class.
		List<Person> people = new ArrayList<Person>(getStudents());
		Roster roster = getRoster();
		// Without a roster or a teacher, only the students are listed.
		if ((roster != null) && (roster.getTeacher() != null)) {
			people.add(roster.getTeacher());
		}
		return people;
	}

	/**
	 * @return how many students of the class use the given nick name
	 */
	public int countNickNameUses(String nickName) {
		int count = 0;
		for (Student student : getStudents()) {
			// A student without a name counts as having a null nick name, so a null argument
			// counts those students.
			String nick = (student.getName() == null) ? null : student.getName().getNickName();
			if ((nick == null) ? nickName == null : nick.equals(nickName)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the ID of the latest class session held for this class, 0 when there is none
	 */
	public int getLastClassSessionID() {
		// Stays 0 when the store has no session or cannot be read; a read failure is only logged.
		int id = 0;
		try {
			ClassSession session = navNSpireDatabase.getLatestClassSessionsByClassPeriodID(classPeriodID);
			if (session != null) {
				id = session.getClassSessionID();
			}
		} catch (NavDatastoreException e) {
			LOGGER.log(Level.WARNING, "Cannot read the last class session of " + getNameString(), e);
		}
		return id;
	}

	/**
	 * @return whether the file is a document that can be sent to the class
	 */
	public boolean isFileSupported(File file) {
		IFileServices fileServices = NavCompLocator.getInstance().getSuportedFilesService();
		// Only the file's extension, in lower case, decides.
		return fileServices.isDocumentFileTypeSupported(fileServices.toLowerCaseExtension(file.getName()));
	}

	/**
	 * @return the absolute folder, inside this class's portfolio folder, for the portfolio items of
	 *         the named class, with the characters a file name cannot hold replaced
	 */
	public String validatePortfolioClassPeriodName(String className) {
		// A null argument falls back to this class's name; when that is null too, replaceAll
		// throws NullPointerException.
		String folderName = (className == null) ? getNameString() : className;
		// Each of \ / : * ? " < > | becomes _ and the outer blanks are trimmed afterwards, e.g.
		// "Math: 1/2 " gives "Math_ 1_2".
		folderName = folderName.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
		File portfolio = PropertyManager.getInstance().getClassPortfolioFileLocation(this);
		return new File(portfolio, folderName).getAbsolutePath();
	}

	public String toString() {
		// Null when the class has no name.
		return getNameString();
	}
}
