package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassPeriodUser;
import com.ti.eps.nav.host.model.database.EntityClassPeriod;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.integration.NavCompLocator;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents the base class from which all model elements that are contained
 * together in the roster are derived from. These elements can be either
 * persons, classes, or the roster itself
 */
public abstract class RosterElement implements Cloneable {
	private static final Logger LOGGER = Logger.getLogger(RosterElement.class.getName());

	public static final String PASSWORD_DATA_CHANGED = "PASSWORD_DATA_CHANGED";
	public static final String DEFAULT_DATA_CHANGED = "DEFAULT_DATA_CHANGED";
	private List<RosterElement> parents = new ArrayList<RosterElement>();
	private List<RosterElement> children = new ArrayList<RosterElement>();

	// DB
	protected final INavDataStoreService navNSpireDatabase;
	// DB
	private int actionToTake = ROSTER_ELEMENT_ADDED;
	private static boolean inStartUp;

	public static final int USER_TYPE_TEACHER = 0;
	public static final int USER_TYPE_STUDENT = 1;

	public static final int ROSTER_ELEMENT_ADDED = 0;
	public static final int ROSTER_ELEMENT_MODIFIED = 1;
	public static final int ROSTER_ELEMENT_DELETED = 2;
	public static final int ROSTER_ELEMENT_NO_ACTION = 3;
	public static final int ROSTER_ELEMENT_REMOVED = 4;
	public static final int ROSTER_ELEMENT_RESTORED = 5;

	private String dataChanged;
	/**
	 * Set while a person is being added to the datastore so that
	 * dataUpdated() does not trigger extra transactions and fired events
	 */
	protected static boolean inUpdate = false;

	/**
	 * Constructor for a RosterElement
	 */
	protected RosterElement(INavDataStoreService p_navDBService) {
		navNSpireDatabase = p_navDBService;
	}

	/**
	 * Clones this RosterElement.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow: the clone shares this element's children list but gets an empty
		// parent list, so it is not attached to any parent or roster until addParent is called.
		RosterElement elem = (RosterElement) super.clone();
		elem.parents = new ArrayList<RosterElement>();
		return elem;
	}

	/**
	 * Tests to see if this RosterElement is equal to another RosterElement.
	 */
	public boolean equals(Object obj) {
		boolean equal = false;

		if (obj != null) {
			if (this == obj) {
				equal = true;
			} else {
				if (this.getClass() == obj.getClass()) {
					// Equality rests on getID alone, so two distinct objects of the same class
					// with the same ID count as equal in contains, indexOf and remove on the
					// parent and child lists.
					equal = ((RosterElement) obj).getID().equals(this.getID());
				}
			}

		}

		return equal;
	}

	/**
	 * Returns the hashcode for this object
	 */
	public int hashCode() {
		// Kept consistent with equals by hashing only the ID; a null ID makes both methods throw.
		return getID().hashCode();
	}

	/**
	 * Adds a parent to the RosterElement
	 */
	public void addParent(RosterElement o) {
		// An equal parent (same class and ID) is replaced in place rather than added twice, so the
		// list holds at most one entry per ID and its position is kept.
		List parents = getParents();
		if (parents.contains(o)) {
			// this one has been replaced
			parents.set(parents.indexOf(o), o);
		} else {
			parents.add(o);
		}
		normalize();
	}

	/**
	 * Removes a parent from the RosterElement
	 */
	protected void removeParent(RosterElement o) {
		parents.remove(o);
	}

	/**
	 * Returns the List of parents from this RosterElement
	 */
	public List<RosterElement> getParents() {
		return parents;
	}

	/**
	 * Protected method to normalize this object
	 */
	protected void normalize() {

	}

	/**
	 * Inserts a RosterElement into a specific location in the List
	 * 
	 * @param pos
	 * @param re
	 */
	public void add(int pos, RosterElement re) {
		// The parent link is set before the child is stored, so getRoster on the child already
		// resolves during updateDatastore and the inserted event.
		if (re instanceof RosterElement) {
			re.addParent(this);
		}

		boolean updateSuccess = false;

		// A position of -1 appends; any other position must lie within the list size or List.add
		// throws before anything is written.
		if (pos == -1) {
			children.add(re);
		} else {
			children.add(pos, re);
		}
		// During start-up the model is filled from existing data, so nothing is written back and
		// no events fire.
		if (!getIsStartUp()) {
			try {
				updateSuccess = updateDatastore(re);

				if (updateSuccess) {
					re.setActionToTake(ROSTER_ELEMENT_NO_ACTION);
					if (getRoster() != null) {
						getRoster().fireRosterNodesInserted(re);
					}

				} else {
					// On a false result the action is still cleared so the element is not written
					// again, and the child stays in the list.
					re.setActionToTake(ROSTER_ELEMENT_NO_ACTION);
					NavCompLocator.getInstance().getErrorHandler().showError("datastore.update.failed");
				}

			} catch (NavDatastoreException e) {
				// On an exception the pending action is left unchanged and the child stays in the
				// list.
				NavCompLocator.getInstance().getErrorHandler().showError("datastore.update.failed", e);
			}
		}
	}

	/**
	 * Adds a RosterElement to the List of children
	 * 
	 * @param re
	 */
	public void add(RosterElement re) {
		add(-1, re);
	}

	public static void setIsStartUp(boolean bool) {
		inStartUp = bool;
	}

	private boolean getIsStartUp() {
		return inStartUp;
	}

	/**
	 * Removes the first child by using the specified ID to do a search
	 * 
	 * @param id
	 */
	public RosterElement removeByID(Object id) {
		try {
			RosterElement re = null;

			int index = 0;
			// The loop ends only by a match or by running past the end; the
			// IndexOutOfBoundsException is what turns "not found" into a null return.
			while (re == null) {
				RosterElement item = (RosterElement) getChildren().get(index++);
				if (item.getID().equals(id)) {
					re = item;
				}
			}
			// remove(int) may write to the datastore and fire events, so removing by ID carries
			// the same side effects.
			return remove(getChildren().indexOf(re));
		} catch (IndexOutOfBoundsException e) {

		}
		return null;
	}

	/**
	 * Removes a ClassPeriod child by its ID, optionally firing a removed event
	 *
	 * @param re
	 *            the class period to remove
	 * @param fireEvent
	 *            whether to fire a removed event
	 * @return the removed child, or null if none was removed
	 */
	public RosterElement remove(RosterElement re, boolean fireEvent) {

		RosterElement source = null;

		// Only class periods are removed through this overload; any other element, or null,
		// returns null without change.
		if ((re == null) || !(re instanceof ClassPeriod)) {
			return null;
		} else {
			RosterElement childItem = removeByID(re.getID());

			if ((null != childItem) && fireEvent) {
				source = this;
				// The index is looked up after removal, so for a child actually taken out of the
				// list it is -1; class periods may stay in the list.
				getRoster().fireRosterNodesRemoved(source, getChildren().indexOf(re), re);
			}

			return childItem;
		}
	}

	/**
	 * Removes the first child by using the specified ID to do a search
	 * 
	 * @param re
	 */
	public RosterElement remove(RosterElement re) {
		RosterElement source = null;
		if (re == null) {
			return null;
		} else {
			RosterElement childItem = removeByID(re.getID());

			if (null != childItem) {
				source = this;
				getRoster().fireRosterNodesRemoved(source, getChildren().indexOf(re), re);
			}

			return childItem;
		}
	}

	/**
	 * Restores a hidden ClassPeriod in the datastore and fires a changed event
	 * 
	 * @param re
	 */
	public void restore(RosterElement re) {
		if ((re == null) || !(re instanceof ClassPeriod)) {
			return;
		} else {

			// The RESTORED action is what makes updateDatastore undelete the class period.
			re.setActionToTake(ROSTER_ELEMENT_RESTORED);

			try {
				updateDatastore(re);
			} catch (NavDatastoreException e) {
				LOGGER.log(Level.WARNING, "Ex while restoring roster element ", e);
			}
			// The changed event fires even if the datastore write failed or threw.
			getRoster().fireRosterNodesChanged(re);
		}

	}

	/**
	 * Removes a RosterElement from a specific position in the List
	 * 
	 * @param newPos
	 * @return RosterElement
	 */
	public RosterElement remove(int newPos) {
		RosterElement currPcntr = getChild(newPos);
		boolean update = false;
		boolean updateSuccess = false;

		if (!getIsStartUp()) {
			// A class period already marked REMOVED keeps that action so the datastore removes it;
			// everything else is marked DELETED.
			if (currPcntr.getActionToTake() != ROSTER_ELEMENT_REMOVED) {
				currPcntr.setActionToTake(ROSTER_ELEMENT_DELETED);
			}
			try {
				updateSuccess = updateDatastore(currPcntr);

				// A class period is never taken out of this list here, whether or not the write
				// succeeded; the hidden check decides whether a changed event fires.
				if (currPcntr instanceof ClassPeriod) {

					// class periods stay in the list
					if (((ClassPeriod) currPcntr).isHidden()) {
						getRoster().fireRosterNodesChanged(currPcntr);
					}
					update = true;

				} else if (!updateSuccess) {
					currPcntr.setActionToTake(ROSTER_ELEMENT_NO_ACTION);
					NavCompLocator.getInstance().getErrorHandler().showError("datastore.update.failed");
					update = true;

				} else {
					currPcntr.setActionToTake(ROSTER_ELEMENT_NO_ACTION);
					if (getRoster() != null) {
						getRoster().fireRosterNodesRemoved(this, newPos, currPcntr);

					}
				}

			} catch (NavDatastoreException e) {
				NavCompLocator.getInstance().getErrorHandler().showError("datastore.update.failed", e);
				// After an exception the child is still taken out of the local list even though
				// the datastore was not updated.
				update = false;
			}

		}

		// During start-up update stays false, so the child is only detached locally with no write.
		if (!update) {
			currPcntr.removeParent(this);
			getChildren().remove(newPos);
		}

		return currPcntr;
	}

	/**
	 * Returns the List of children
	 */
	public List getChildren() {
		return children;
	}

	/**
	 * Returns the first position of the RosterElement in the List
	 * 
	 * @param item
	 * @return int
	 */
	public int getChildIndex(Object item) {
		return getChildren().indexOf(item);
	}

	/**
	 * Returns the child from a specific position in the List
	 * 
	 * @param posn
	 * @return RosterElement
	 */
	public RosterElement getChild(int posn) {
		return (RosterElement) getChildren().get(posn);
	}

	/**
	 * Returns the first child by using the specified ID to do a search
	 * 
	 * @param id
	 * @return RosterElement
	 */
	public RosterElement getChildByID(Object id) {
		RosterElement re = null;

		for (RosterElement child : (List<RosterElement>) getChildren()) {
			// String IDs match ignoring case; otherwise equals is used. A null id throws.
			if (((id instanceof String) && child.getID().equalsIgnoreCase((String) id)) || id.equals(child.getID())) {
				re = child;
				break;
			}
		}

		return re;
	}

	/**
	 * Returns the ID of the RosterElement
	 * 
	 * @return the ID of the RosterElement
	 */
	public abstract String getID();

	/**
	 * Returns the Roster for this RosterElement
	 */
	public Roster getRoster() {
		Roster r = null;

		if (this instanceof Roster) {
			r = (Roster) this;
		} else {
			if (getParents().size() > 0) {
				// The roster is found through the first parent only, recursively; an element with
				// no parents has no roster.
				Object o = getParents().get(0);
				if (o instanceof RosterElement) {
					RosterElement re = (RosterElement) o;
					r = re.getRoster();
				}
			}
		}

		return r;
	}

	/**
	 * Returns true if this RosterElement contains the child
	 * 
	 * @param id
	 * @return boolean
	 */
	public boolean containsChild(Object id) {
		for (RosterElement item : (List<RosterElement>) getChildren()) {
			if (item.getID().equals(id)) {
				return true;
			}
		}

		return false;
	}

	public boolean isUserNameUsed(final String key) {
		Roster r = getRoster();
		if (r == null)
			return false;

		Student student = r.getStudentById(key);
		// Returns true only when another element, by ID equality, holds this key.
		return (student != null && !this.equals(student));
	}

	/**
	 * Normalizes the given student through the roster, if there is one
	 * 
	 * @param student
	 * @return Student
	 */
	Student normalizeStudent(Student student) {
		Student result = student;

		Roster r = getRoster();

		if (r != null) {
			result = r.normalizeStudent(student);
		}

		return result;
	}

	/**
	 * Writes the pending action of this element to the datastore and fires a
	 * changed event on success.
	 */
	public synchronized void dataUpdated() {
		boolean updateSuccess = false;
		// Skipped while inUpdate is set, so listeners reacting to an add transaction do not start
		// a second write; also skipped for elements not yet under a roster.
		if (!inUpdate && (getRoster() != null)) {
			try {
				updateSuccess = updateDatastore(this);

				if (updateSuccess) {
					// changes succeeded
					setActionToTake(ROSTER_ELEMENT_NO_ACTION);
					getRoster().fireRosterNodesChanged(this);
				} else if (actionToTake != ROSTER_ELEMENT_NO_ACTION) {
					setActionToTake(ROSTER_ELEMENT_NO_ACTION);
					// changes failed
					NavCompLocator.getInstance().getErrorHandler().showError("datastore.update.failed");
				}

			} catch (NavDatastoreException e) {
				NavCompLocator.getInstance().getErrorHandler().showError("datastore.update.failed", e);
			}
		}
	}

	/**
	 *
	 * Calls the datastore access methods depending on the ActionToTake. Handles
	 * ClassPeriods and all Students and the Teacher.
	 *
	 *
	 * @param re
	 *            the element whose action is written
	 * @return true if the datastore was updated
	 * @throws NavDatastoreException
	 */
	@SuppressWarnings("unchecked")
	private boolean updateDatastore(RosterElement re) throws NavDatastoreException {
		boolean success = false;

		if ((re instanceof Student) || (re instanceof Teacher)) {

			Person person = (Person) re;

			List listOfTcprsrs = null;

			List listOfClsPrds = null;

			User usr = null;

			ClassPeriodUser clsPrdUsr = null;

			ClassPeriod currClsPrd = null;

			// build user record
			usr = new User();
			usr.setUserID(person.getUserID());
			usr.setSchoolStudentID(person.getSchoolStudentID());
			if (person instanceof Teacher) {
				// The teacher record uses fixed name fields; only the user name and password come
				// from the user info, and default to empty without it.
				usr.setSchoolStudentID("Teacher");
				usr.setFirstName("Teacher");
				usr.setLastName("Teacher");
				usr.setUserName(null != person.getUserInfo() ? person.getUserInfo().getUserName() : "");
				usr.setPassword(null != person.getUserInfo() ? person.getUserInfo().getPasswordCipherText() : "");
			} else {
				// not the teacher, normal student
				usr.setFirstName(person.getFirstName());
				usr.setLastName(person.getLastName());
				// A student must have user info here or this throws.
				usr.setUserName(person.getUserInfo().getUserName());
				usr.setPassword(person.getUserInfo().getPasswordCipherText());
			}

			// the nickname may be empty or contain some string
			usr.setDisplayName(person.getNickName());
			usr.setType(person.getType());

			usr.setDeleted(person.getDeleted());

			if (person instanceof Student) {

				clsPrdUsr = new ClassPeriodUser();
				clsPrdUsr.setSeatPositionX(0);
				clsPrdUsr.setSeatPositionY(0);
				clsPrdUsr.setDeleted(null);

			} else {

				// The teacher gets one seat record per class period, all at seat 0,0, in roster
				// child order.
				listOfTcprsrs = new ArrayList<ClassPeriodUser>();
				listOfClsPrds = getRoster().getChildren();

				for (ClassPeriod cls : (List<ClassPeriod>) listOfClsPrds) {
					clsPrdUsr = new ClassPeriodUser();
					clsPrdUsr.setSeatPositionX(0);
					clsPrdUsr.setSeatPositionY(0);

					listOfTcprsrs.add(clsPrdUsr);
				}

			}
			if (person.getActionToTake() == ROSTER_ELEMENT_MODIFIED) {
				/*
				 * Account Modified
				 *
				 * Saves the user and its seating for the selected class period
				 */
				usr.setDeleted(person.getDeleted());
				ClassPeriod selectedPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();

				// A modified student is not written unless it belongs to the selected class
				// period; true is returned so callers treat it as done.
				if (person instanceof Student
						&& ((null == selectedPeriod) || !person.getParents().contains(selectedPeriod))) {
					return true;
				} else if ((null != selectedPeriod) && (null != person.getSeatingInfo())
						&& (person.getSeatingInfo().getClassPeriodID() != selectedPeriod.getClassPeriodID())) {
					return true;
				} else if (person instanceof Student
						|| (((Teacher) person).isInClassView() && (selectedPeriod != null))) {

					// currClsPrd is always null at this point, so it takes the selected period
					// when there is one.
					if ((currClsPrd == null) && (selectedPeriod != null)) {
						currClsPrd = selectedPeriod;
					}

					if (currClsPrd != null) {

						clsPrdUsr.setClassPeriodID(currClsPrd.getClassPeriodID());
					} else {
						// no class period selected
						clsPrdUsr.setClassPeriodID(0);
					}

					clsPrdUsr.setUserID(person.getUserID());

					if (person.getSeatingInfo() != null) {
						clsPrdUsr.setSeatPositionX(person.getSeatingInfo().getStudentPositionX());
						clsPrdUsr.setSeatPositionY(person.getSeatingInfo().getStudentPositionY());
					}
					clsPrdUsr.setDeleted(person.getDeleted());
					try {
						success = navNSpireDatabase.rosterElementModifiedPersonDbTransaction(usr, currClsPrd, clsPrdUsr);
					} catch (NavDatastoreException e) {
						throw new NavDatastoreException(e);
					}

				} else {
					success = navNSpireDatabase.updateTableUsersNTQuery(usr);
				}

			} else if (person.getActionToTake() == ROSTER_ELEMENT_ADDED) {

				/*
				 * Account Created
				 *
				 * Student: insert into the user table and the class period
				 * user table
				 *
				 * Teacher: insert one tuple per class when in class view
				 */

				if (person instanceof Student) {
					// The student must already have a class period parent; with none the index is
					// -1 and get throws.
					int numParents = person.getParents().size();
					// use the most recently added class period
					clsPrdUsr.setClassPeriodID(((ClassPeriod) person.getParents().get(numParents - 1)).getClassPeriodID());
					clsPrdUsr.setDeleted(null);

					try {
						List tempCls = new ArrayList<ClassPeriodUser>();
						tempCls.add(clsPrdUsr);
						// inUpdate is reset whether the transaction returns or throws.
						inUpdate = true;
						try {
							success = navNSpireDatabase.rosterElementAddedPersonDbTransaction(usr, person, tempCls, null);
						} finally {
							inUpdate = false;
						}
					} catch (NavDatastoreException e) {
						throw new NavDatastoreException(e);
					}

				} else if (person instanceof Teacher)

				{
					if (((Teacher) person).isInClassView()) {
						inUpdate = true;
						try {
							success = navNSpireDatabase.rosterElementAddedPersonDbTransaction(usr, person, listOfTcprsrs,
									listOfClsPrds);
						} finally {
							inUpdate = false;
						}
					} else {
						// A teacher outside class view is not written yet but reports success so
						// its action is cleared.
						success = true;
					}
				}

			} else if (person.getActionToTake() == ROSTER_ELEMENT_DELETED) {

				/*
				 * Account Deleted
				 */

				if (person instanceof Student) {
					Roster rstr = this.getRoster();
					Student stdnt = (Student) person;

					// Student deletion assumes this element is the class period the student is
					// removed from; on any other parent the cast throws.
					ClassPeriod tempclassPeriod = (ClassPeriod) this;

					try {
						User tempUser = null;

						if (stdnt != null) {
							// The user record is passed only when the roster allows the student to
							// be fully deleted; otherwise null is passed.
							if (rstr.isStudentValidForDBDeletion(stdnt)) {
								tempUser = navNSpireDatabase.getUserByUserID(person.getUserID());
							}
						}

						success = navNSpireDatabase.rosterElementDeletedStudentDbTransaction(person, tempclassPeriod,
								tempUser);
					} catch (NavDatastoreException e) {
						throw new NavDatastoreException(e);
					}

				} else if (person instanceof Teacher) {

					try {
						success = navNSpireDatabase.rosterElementDeletedTeacherDbTransaction(person, usr, listOfClsPrds);
					} catch (NavDatastoreException e) {
						throw new NavDatastoreException(e);
					}
				}

			} else if (person.getActionToTake() == ROSTER_ELEMENT_NO_ACTION) {

				success = false;

			}
		} else if (re instanceof ClassPeriod) {

			EntityClassPeriod entity = null;
			ClassPeriod classPeriod = (ClassPeriod) re;

			if (classPeriod.getActionToTake() == ROSTER_ELEMENT_MODIFIED) {
				/*
				 * Class Modified
				 *
				 * Nothing is written for a modified class period
				 */
				return false;
			} else if (classPeriod.getActionToTake() == ROSTER_ELEMENT_DELETED) {
				if (navNSpireDatabase.deleteClassPeriod(classPeriod.getClassPeriodID()) > 0) {
					success = true;

					// update local model
					List<ClassPeriod> classPeriods = getRoster().getActiveClassPeriods();
					for (ClassPeriod cp : classPeriods) {
						if (classPeriod.getClassPeriodID() == cp.getClassPeriodID()) {
							// The local copy is marked deleted with the current time so it moves
							// from active to hidden without a reload.
							cp.setDeleted(new Timestamp(new Date().getTime()));
							break;
						}
					}

				} else
					success = false;

			} else if (classPeriod.getActionToTake() == ROSTER_ELEMENT_RESTORED) {
				if (navNSpireDatabase.undeleteClassPeriod(classPeriod.getClassPeriodID()) > 0) {
					success = true;

					// update local model
					List<ClassPeriod> classPeriods = getRoster().getHiddenClassPeriods();
					for (ClassPeriod cp : classPeriods) {
						if (classPeriod.getClassPeriodID() == cp.getClassPeriodID()) {
							cp.setDeleted(null);
							break;
						}
					}

				} else
					success = false;

			} else if (classPeriod.getActionToTake() == ROSTER_ELEMENT_REMOVED) {

				if (navNSpireDatabase.removeClassPeriodDbTransaction(classPeriod)) {

					success = true;

					// update local model
					List<ClassPeriod> classPeriods = getRoster().getAllClassPeriods();
					for (ClassPeriod cp : classPeriods) {
						if (classPeriod.getClassPeriodID() == cp.getClassPeriodID()) {
							// Removing inside the for-each is followed at once by break, so the
							// list is not iterated after the change.
							classPeriods.remove(cp);
							break;
						}
					}

				} else
					success = false;

			} else if (classPeriod.getActionToTake() == ROSTER_ELEMENT_ADDED) {

				entity = new EntityClassPeriod();
				entity.setName(classPeriod.getName().getName());
				entity.setType(classPeriod.getDeviceType());
				entity.setUnprompted(classPeriod.getUnprompted());
				entity.setDeleted(null);

				if (navNSpireDatabase.addClassPeriodDbTransaction(classPeriod, entity)) {
					success = true;

				} else {
					success = false;
				}

			}
		}
		return success;
	}

	/**
	 * Returns the action to be taken on this RosterElement
	 */
	public int getActionToTake() {
		return actionToTake;
	}

	/**
	 * Sets the action to be taken on this RosterElement
	 */
	public void setActionToTake(int action) {
		actionToTake = action;
	}

	public INavDataStoreService getNavDataStoreService() {
		return navNSpireDatabase;
	}

	public void setDataChanged(String string) {
		dataChanged = string;

	}

	public String getDataChanged() {
		return dataChanged;
	}

}
