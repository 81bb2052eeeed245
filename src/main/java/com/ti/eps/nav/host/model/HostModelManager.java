package com.ti.eps.nav.host.model;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.ClassPeriodUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.RosterElement;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.model.seatingChart.ClassSeatingModel;
import com.ti.eps.nav.host.model.seatingChart.SeatingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a facade to the classes that represent the information
 * that the NavHost application requires.
 * 
 *
 */
public class HostModelManager {

	/** The name of the roster xml file. */
	public static final String ROSTER_FILENAME = "roster.xml";

	/**
	 * Contains information about the current roster.
	 */
	private Roster rosterModel;

	/**
	 * Contains information about the current seating chart.
	 */
	private ClassSeatingModel seatingModel;

	/**
	 * The Class Queue History Model.
	 */
	private ClassQueueHistoryModel classQueueHistoryModel;

	/** The database manager. */
	private INavDataStoreService navNSpireDatabase;

	/** The class periods. */
	private List<ClassPeriod> classPeriods;

	/** The class period user. */
	private List<ClassPeriodUser> classPeriodUsers;

	/**
	 * Creates an instance of HostModelManager without validating the data
	 * directory.
	 * 
	 * @param dataDir the TI-Navigator data directory.
	 * @param navNSpireDatabase provides connection to the data store.
	 */
	public HostModelManager(File dataDir, INavDataStoreService navNSpireDatabase) {
		// Passing true skips the data directory check, so any File, even null, is accepted.
		this(dataDir, navNSpireDatabase, true);
	}
	
	/**
	 * Creates an instance of {@link HostModelManager}.
	 * 
	 * @param dataDir the TI-Navigator data directory.
	 * @param navNSpireDatabase provides connection to the data store.
	 * @param isCreateFile if false, the data directory must be an existing directory.
	 */
	public HostModelManager(File dataDir, INavDataStoreService navNSpireDatabase,
			boolean isCreateFile) {
		if (!isCreateFile) {
			if ((dataDir == null) || (!dataDir.exists())
					|| (!dataDir.isDirectory())) {
				// The message names the directory, or the text "null" when none was given.
				throw new IllegalArgumentException(MessageUtils.formatMessage(
						"error.hostModelMgr.invalidDataDirectory",
						dataDir == null ? "null" : dataDir.getName()));
			}
		}
		this.rosterModel = new Roster(navNSpireDatabase);
		this.seatingModel = new ClassSeatingModel();

		this.classPeriods = new ArrayList<ClassPeriod>();
		this.classPeriodUsers = new ArrayList<ClassPeriodUser>();
		this.navNSpireDatabase = navNSpireDatabase;

	}

	/**
	 * Loads the roster, then loads the seating chart.
	 */
	public void loadAll() {
		try {
			this.createRosterAndSeatingChart();
		} catch (NavDatastoreException e) {
			ErrorUtils.showError(NavDatastoreException.getErrorKey(),
					NavNSpireDatabase.getDBPath(), e);
		}
	}

	/**
	 * Creates the roster and the seating chart from the data store.
	 * 
	 * @throws NavDatastoreException exception
	 */

	private void createRosterAndSeatingChart() throws NavDatastoreException {

		// The startup flag is set for the whole load and cleared at the end; if a datastore
		// exception escapes the loop, it stays set.
		RosterElement.setIsStartUp(true);

		this.getClassPeriods();

		// Each class period's users are fetched into the shared classPeriodUsers list, which is
		// cleared after the period is added, so one period's users never leak into the next.
		for (ClassPeriod cp1 : this.classPeriods) {
			cp1.setName(new ClassPeriodName(cp1.getNameString()));
			this.getClassPeriodUsersByClassPeriodID(cp1);

			Person currUser = null;
			ClassPeriodUser currCPUser = null;
			User user = null;

			for (ClassPeriodUser classPeriodUser : this.classPeriodUsers) {
				// Users of a period marked deleted are skipped and never reach the roster or
				// seating chart.
				if (classPeriodUser.getDeleted() == null)
				{				
					currCPUser = classPeriodUser;
					// The first matching user record is taken; an empty result throws
					// IndexOutOfBoundsException.
					user = this.getUsersByUserID(currCPUser);
					PersonName personName = new PersonName();
					personName.setFirstName(user.getFirstName());
					personName.setLastName(user.getLastName());
					personName.setNickName(user.getDisplayName());

					UserInfo userInfo = new UserInfo();
					userInfo.setUserName(user.getUserName());
					userInfo.setPasswordCipherText(user.getPassword());
					// type 1 is a student; any other type is a teacher
					if (user.getType() == 1) {
						Student s = new Student(personName, userInfo, this.navNSpireDatabase);
						s.setUserID(user.getUserID());
						s.setSchoolStudentID(user.getSchoolStudentID());
						s.setType(user.getType());
						s.setDeleted(user.getDeleted());
						cp1.add(s);
						currUser = s;
						SeatingInfo info = new SeatingInfo(cp1, currUser, currCPUser.getSeatPositionX(),
								currCPUser.getSeatPositionY(), cp1.getClassPeriodID(), user.getUserID(), this.navNSpireDatabase);

						// A student at (0, 0) is treated as unseated and left out of the seating
						// chart, so seats must start away from the origin.
						if ((info.getStudentPositionX() != 0)
								|| (info.getStudentPositionY() != 0)) {
							this.seatingModel.add(info);
							s.setSeatingInfo(info);
						}
					} else {
						Teacher t = new Teacher(userInfo, this.navNSpireDatabase);
						t.setName(personName);
						t.setUserInfo(userInfo);
						t.setUserID(user.getUserID());
						t.setSchoolStudentID(user.getSchoolStudentID());
						t.setType(user.getType());
						t.setDeleted(user.getDeleted());
						SeatingInfo info = new SeatingInfo(cp1, t,
								currCPUser.getSeatPositionX(),
								currCPUser.getSeatPositionY(),
								cp1.getClassPeriodID(), user.getUserID(), this.navNSpireDatabase);
						// A teacher is always added to the seating chart, even at (0, 0).
						this.seatingModel.add(info);
						t.setSeatingInfo(info);
						// Each teacher replaces the previous one, so the last teacher read across
						// all periods becomes the roster's teacher.
						this.rosterModel.setTeacher(t);
					}
				}
			}

			this.rosterModel.add(cp1);
			this.classPeriodUsers.clear();
		}
		RosterElement.setIsStartUp(false);
	}

	/**
	 * Get class periods.
	 * 
	 * @throws NavDatastoreException exception related with Database.
	 */
	private void getClassPeriods() throws NavDatastoreException {

		this.classPeriods = this.navNSpireDatabase.getAllClassPeriodsFromDB();
	}

	/**
	 * Get users of class period heading by classPeriodID.
	 * 
	 * @param classPeriod class period
	 * @throws NavDatastoreException exception related with Database.
	 */
	private void getClassPeriodUsersByClassPeriodID(ClassPeriod classPeriod)
			throws NavDatastoreException {
		this.classPeriodUsers = this.navNSpireDatabase
				.getClassPeriodUsersByClassPeriodID(classPeriod);

	}

	/**
	 * Gets the model that represents the current seating chart.
	 * 
	 * @return the current seating chart model.
	 */
	public ClassSeatingModel getClassSeatingModel() {
		return this.seatingModel;
	}

	/**
	 * Gets the model that represents the current roster.
	 * 
	 * @return the current roster model.
	 */
	public Roster getRoster() {
		return this.rosterModel;
	}

	/**
	 * Gets a users by the user id.
	 * 
	 * @param classPeriod class period user
	 * @return the first User with the class period user's id
	 * @throws NavDatastoreException - datastore exception
	 */
	private User getUsersByUserID(ClassPeriodUser classPeriod)
			throws NavDatastoreException {
		List<?> users = new ArrayList<User>();
		users = this.navNSpireDatabase.getUsersByUserID(classPeriod.getUserID());
		// Throws IndexOutOfBoundsException if no user has this id, and ClassCastException if the
		// element is not a User.
		return (User) users.get(0);

	}

	/**
	 * Gets The Class Queue History Model.
	 * 
	 * @return the class queue history model.
	 */
	public ClassQueueHistoryModel getClassQueueHistoryModel() {
		return this.classQueueHistoryModel;
	}

	/**
	 * Sets The Class Queue History Model.
	 * 
	 * @param classQueueHistoryModel the class queue history model.
	 */
	public void setClassQueueHistoryModel(
			ClassQueueHistoryModel classQueueHistoryModel) {
		this.classQueueHistoryModel = classQueueHistoryModel;
	}

	/**
	 * Cause all Host Models to be shutdown.
	 */
	public void shutdown() {

		// The model cannot be reused afterwards: later calls to loadAll or the getters return or
		// dereference null.
		this.rosterModel.clear();
		this.rosterModel = null;
		this.seatingModel.clear();
		this.seatingModel = null;
		this.classQueueHistoryModel = null;
		this.navNSpireDatabase = null;
		this.classPeriods.clear();
		this.classPeriodUsers.clear();

	}

}
