/*
 * Hooks logging into the class session lifecycle. When a period opens, ClassSessionLogger logs the
 * class start and registers ClassRecordLogger on the queue history table and CQHEListener on
 * element state changes; closed removes both and logs the end of the class with the attendance
 * count. Attendance is logged once per student ID. The two inner listeners share the startTimes
 * and missing collections: start times are recorded when an element becomes active, and when an
 * updated row reaches history state one activity is logged and its start time is dropped. All
 * logging goes through the static logger that open assigns.
 */
package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.logManagement.SessionLogger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A utility class that helps register loggers with the ClassSession
 */
public class ClassSessionLoggerHolder {

	
	/**
	 * Listener to the classSession open and close events
	 */
	public static ClassSessionLogger classSessionListener = new ClassSessionLogger();
	
	/**
	 * listener to Data model
	 */
	private static ClassRecordLogger classRecordListener = new ClassRecordLogger();

	/**
	 * Listener to CQH Element model.
	 */
	private static CQHEListener classQueueHistoryElementListener = new CQHEListener();

	/**
	 * SessionLogger
	 */
	private static  SessionLogger logger;

	/*
	 * listener for class session changes.
	 */
	public final static class ClassSessionLogger implements
	ClassSession.Listener {
		/**
		 * Number of students who logged in during this class.
		 */
		private int numStudents = 0;
		/**
		 * The set of logged in students for this class
		 */
		private final Set<String> logins = new HashSet<String>();

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void open(final ClassPeriod period) {
			// Every other method here writes through this static logger, so open must run before
			// closed, addUserSession or any table event.
			logger = SessionLogger.getInstance();
			logger.logBeginClass(period.getName().getName());
			
			ClassQueueHistoryModel model = 
				NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
			
			// These registrations are undone in closed, so each open should be paired with a
			// closed to avoid duplicate listeners on the next period.
			model.addTableModelListener(classRecordListener);
			
			ClassQueueHistoryElement.addClassQueueHistoryElementListener(classQueueHistoryElementListener);
		}

		@Override
		public void close() {
		}

		@Override
		public void closed() {
			ClassQueueHistoryModel model = 
				NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
			
			model.removeTableModelListener(classRecordListener);

			ClassQueueHistoryElement.removeClassQueueHistoryElementListener(classQueueHistoryElementListener);
			
			// The end entry is written after both listeners are removed and carries the
			// distinct-student count gathered by addUserSession.
			logger.logEndClass(numStudents, model.getClassSectionName());
			
			// Resetting the count and the set lets this single static instance serve the next
			// period from zero.
			numStudents = 0;
			logins.clear();
		}

		@Override
		public void addUserSession(final UserSession session) {
			final String userName = session.getUserName();

			// Only participants that are Student instances count; a teacher or an unknown user
			// name is neither logged nor counted.
			Object participant = ClassSession.getCurrent().getPeriod().getRoster()
					.getParticipantById(userName);
			if (participant instanceof Student) {
				Student student = (Student) participant;
				
				String id = student.getID();
				// Keyed on the student ID, so a student who logs in twice in the same period is
				// logged and counted only once.
				if (!logins.contains(id)) {
					logger.logAttendance(student.getLastName(), student.getFirstName(), student.getSchoolStudentID());
					numStudents++;
					logins.add(id);
				}
			}
		}

		@Override
		public void removeUserSession(final UserSession session) {
			// Not used
		}
	}

	private static final class ClassRecordLogger implements TableModelListener {

		/**
		 * Element id to the time in milliseconds at which the element became active; each entry is
		 * removed once the element is logged.
		 */
		Map<Integer, Long> startTimes = new HashMap<Integer, Long>();
		
		/**
		 * Ids of send or collect elements whose start came through CQHEListener.stateChanged;
		 * these log SM or CM instead of SF or CF.
		 */
		Set<Integer> missing = new HashSet<Integer>();
		

		public ClassRecordLogger() {
		}

		@Override
		public void tableChanged(TableModelEvent e) {
			ClassQueueHistoryModel model = (ClassQueueHistoryModel) e.getSource();

			// Scans from the first changed row to the end of the model rather than to the event's
			// last row, so every later row is examined as well.
			for (int i = e.getFirstRow(); i < model.getRowCount(); i++) {

				ClassQueueHistoryElement element = model.getHistoryElement(i);
				
				if (e.getType() == TableModelEvent.UPDATE) {

					if (element.getState() == ClassQueueHistoryElement.STATE_HISTORY) {

						Long startTime = startTimes.get(element.getElementId());
						// Only elements with a recorded start are logged; a second history update
						// after the removal below finds null and is skipped.
						if (startTime != null) {
							SessionLogger.ACTIVITY_TYPE activity = null;

							switch (element.getAction()) {
							case ClassQueueHistoryElement.ACTION_SEND:
								// For example, a send started via stateChanged is in missing and
								// logs SM, clearing its id, while a send whose row was inserted
								// active logs SF.
								if (missing.contains(element.getElementId())) {
									activity = SessionLogger.ACTIVITY_TYPE.SM;
									missing.remove(element.getElementId());
								}
								else {
									activity = SessionLogger.ACTIVITY_TYPE.SF;
								}
								break;
							case ClassQueueHistoryElement.ACTION_COLLECT:
								if (missing.contains(element.getElementId())) {
									activity = SessionLogger.ACTIVITY_TYPE.CM;
									missing.remove(element.getElementId());
								}
								else {
									activity = SessionLogger.ACTIVITY_TYPE.CF;
								}
								break;
							case ClassQueueHistoryElement.ACTION_DELETE:
								activity = SessionLogger.ACTIVITY_TYPE.DF;
								break;
							case ClassQueueHistoryElement.ACTION_REDISTRIBUTE:
								activity = SessionLogger.ACTIVITY_TYPE.RD;
								break;
							case ClassQueueHistoryElement.ACTION_UNPROMPTED_FILES:
								activity = SessionLogger.ACTIVITY_TYPE.US;
								break;
							}

							if ( activity != null) {
								int count = element.countSuccessful();
				
							if (activity == SessionLogger.ACTIVITY_TYPE.US) {
								
								// Unprompted files log one entry per event user found in the
								// roster, using the file's last path piece and that user's own
								// update time instead of startTime.
								for (Iterator<EventUser> it = element.getEventUsers().iterator(); it.hasNext(); ) {

									EventUser user = it.next();

									String fileName;
									if (Roster.getInstance().getStudentByUserId(user.getUserID()) != null) {
										// String.split treats the separator as a regular
										// expression; only the last piece is kept as the file
										// name.
										String[] pieces = 
											user.getSubmittedResourceName().split(NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator());
										if(pieces.length > 0) {
											fileName = pieces[pieces.length - 1];
											// Strips a leading platform separator that can remain
											// on the last piece.
											if (fileName.startsWith(File.separator)) {
												fileName = fileName.substring(File.separator.length());
											}
											logger.logActivity(activity, fileName, user.getUpdated().getTime(), count);
										}
									}
								}
							}
							else {
								// A display name without an extension is logged with the TNS
								// extension added by FileUtils.
								if (FileUtils.getExtension(element.getDisplayName().toString()).equals("")) {
									logger.logActivity(activity, FileUtils.addTNSFileExtension(element.getDisplayName().toString()), startTime, count);
								}
								else {
									logger.logActivity(activity, element.getDisplayName().toString(), startTime, count);
								}
							}

							}

							// Dropping the start time here means an element is logged at most once
							// for each recorded start.
							startTimes.remove(element.getElementId());
						}
					}
				} else if (e.getType() == TableModelEvent.INSERT) {
					
					// Rows inserted already active get a start time but are not put in missing, so
					// their send or collect later logs SF or CF.
					if (element.getState() == ClassQueueHistoryElement.STATE_ACTIVE) {
						startTimes.put(element.getElementId(), System.currentTimeMillis());
					}
				}

			}
		}
	}

	/**
	 * Writes directly into classRecordListener's collections; stateChanged is the only place ids
	 * are added to missing.
	 */
	private final static class CQHEListener implements
	ClassQueueHistoryElementListener {

		/**
		 * Called when the state of a class queue element has been changed.
		 * For actions 0 and 1 entering state 1, records the start time and
		 * marks the element as missing in the record logger.
		 * 
		 * @param event
		 */
		public void stateChanged(final ClassQueueHistoryElementEvent event) {

			ClassQueueHistoryElement classQueueHistoryElement = 
				 event.getClassQueueHistoryElement();
			int elementAction = classQueueHistoryElement.getAction();
			// If the row was also inserted active, this later timestamp replaces the one
			// ClassRecordLogger stored.
			if ( ( elementAction  == ClassQueueHistoryElement.ACTION_COLLECT
					|| elementAction == ClassQueueHistoryElement.ACTION_SEND)
				&& classQueueHistoryElement.getState() == ClassQueueHistoryElement.STATE_ACTIVE)
				{
					ClassSessionLoggerHolder.classRecordListener.startTimes.put(classQueueHistoryElement.getElementId(), System.currentTimeMillis());
					ClassSessionLoggerHolder.classRecordListener.missing.add(classQueueHistoryElement.getElementId());
				}
		}

		public void pointsChanged( ClassQueueHistoryElementEvent event) {}

		public void portfolioNameChanged( ClassQueueHistoryElementEvent event) {}

		public void elementAdded(final ClassQueueHistoryElementEvent event) {}

		public void participantFileAdded(final ClassQueueHistoryElementEvent event) {
		}


		public void participantFileRemoved(
				final ClassQueueHistoryElementEvent event) {
		}
	}
}
