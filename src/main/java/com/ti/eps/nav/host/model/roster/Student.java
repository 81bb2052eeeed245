package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a Student participating in class
 */
public class Student extends Person {

	private String comments = new String();
	/**
	 * Not checked anywhere in this class.
	 */
	public final static int MAX_CHARS = 48;

	public Student(PersonName n, UserInfo uInfo, INavDataStoreService navD2NSpireDatabase) {
		super(n, uInfo, navD2NSpireDatabase);
	}

	public Student(INavDataStoreService navD2NSpireDatabase) {
		super(navD2NSpireDatabase);
	}

	/**
	 * Clones this Student.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (Student) super.clone();
	}

	/**
	 * Sets this Students's data to the input Student.
	 */
	public void setData(Person p) {
		if (!(p instanceof Student)) {
			// Rejects any non-student Person, including null, before any field is copied.
			throw new IllegalArgumentException("Can only set Student data with a student object.  Object was " + p);
		}
		super.setData(p);
	}

	/**
	 * Tests to see if the user name associated with the student is being used
	 * by another student or by the teacher
	 */
	public boolean isUserNameUsed() {
		return isUserNameUsed(getID());
	}

	public boolean isUserNameUsed(final String key) {
		boolean ret = false;

		Roster aRoster = this.getRoster();
		// A student not yet attached to a roster is checked against the roster held by the host
		// model manager.
		if ((null == aRoster) && (null != NavCompLocator.getInstance())) {
			aRoster = NavCompLocator.getInstance().getHostModelManager().getRoster();
		}

		if (null != aRoster) {
			Student conflict = aRoster.getStudentById(key);
			if (null != conflict) {
				// a student with same user name has been located, ensure that
				// it is not ourself
				ret = (this.getUserID() != conflict.getUserID());
			} else {
				// test if conflict with teachers user info
				Teacher teacher = aRoster.getTeacher();
				// The teacher's name is only checked when no student holds the key.
				if ((null != teacher) && (null != teacher.getUserInfo()) && (null != teacher.getUserInfo().getUserName())) {
					ret = teacher.getUserInfo().getUserName().equals(key);
				}
			}
		}

		return ret;
	}

	public List<ClassPeriod> getAssignedClasses() {
		return getAssignedClasses(getID());
	}

	/**
	 * The id argument is unused; matching is by this student's user name, and every class period
	 * containing it is returned once thanks to the break.
	 */
	public List<ClassPeriod> getAssignedClasses(String id) {
		List<ClassPeriod> ret = new ArrayList<ClassPeriod>();

		List<ClassPeriod> allClasses = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();

		for (ClassPeriod classPeriod : allClasses) {
			List<Student> students = classPeriod.getStudents();
			for (Student student : students) {
				if (this.uInfo.getUserName().equals(student.getUserInfo().getUserName())) {
					ret.add(classPeriod);
					break;
				}
			}
		}

		return ret;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
		// Setting comments writes to the datastore at once via dataUpdated and fires a changed
		// event on success.
		dataUpdated();
	}
}
