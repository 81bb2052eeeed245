/*
 * Turns the navigator's user actions into roster edits and class-session queue requests. Roster
 * methods get the roster through NavCompLocator to add, move, edit or remove students and class
 * periods, and report nickname clashes as ADD_STUDENT_DUPLICATED_NICK. Most session methods expect
 * ClassSession.getCurrent() to have been set through startSession. Send, collect, delete and
 * redistribute calls then go to its QueueManager, usually with a flag marking the last item of a
 * batch. The send-missing and collect-missing paths gather user names in a shared list, force
 * those users to sync, and then empty the list, so those steps must run in that order.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.RecentFileSelection;
import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.gui.ClassPeriodElement;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.model.queue.RestrictedFileException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.ClassSessionLoggerHolder;
import com.ti.eps.nav.host.session.NavAuthenticator;
import com.ti.eps.nav.host.session.PauseManager;
import com.ti.eps.nav.host.session.nc.NetworkedComputersAuthenticator;
import com.ti.eps.nav.host.session.nc.NetworkedComputersClassSession;
import com.ti.eps.nav.host.util.EdcUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds per-instance state for the force-sync list and the remove-user flag, while the seat count
 * is static and so shared by every instance.
 */
class NavActionsFacade implements INavActionsFacade 
{
    private final static Logger LOGGER = Logger.getLogger(NavActionsFacade.class.getName());  
    /**
     * User names gathered by addUser2Force during a send-missing or collect-missing pass; both of
     * those paths call force() and then cleanUser2ForceList, so names do not carry over into the
     * next pass.
     */
    private List<String> userNamesToForce = new LinkedList<String>();
    /**
     * Return codes of the addStudent and editStudent methods: 0 when the nickname clashes nowhere,
     * -1 when it does.
     */
    public static final int ADD_STUDENT_UNIQUE_NICK = 0;
    public static final int ADD_STUDENT_DUPLICATED_NICK = -1;
    /**
     * Seat count from the latest startSession call, stored before any check, so a start that
     * aborts early still replaces it; both authenticators receive it.
     */
    private static int licenseSeats;
    /**
     * True only while deleteStudent runs the selection's delete, so code reached during that
     * delete can read it through isRemoveUserFromAction().
     */
    public boolean isRemoveUserFromAction = false;

	@Override
	public void addClassPeriod(ClassPeriod classPeriod) {
		NavCompLocator.getInstance().getHostModelManager().getRoster().add(classPeriod);
	}

	/**
	 * Creates one new ClassPeriod per element, adds it to the roster, then copies in the students
	 * of the first same-named period in classPeriodList. Example: elements A and B, with a list
	 * holding a period A of two students, give a new A holding those two students and an empty B.
	 */
	@Override
	public void addClassPeriod(Vector<ClassPeriod> classPeriodList, ClassPeriodElement[] classPeriodstoAdd) 
	{
		INavDataStoreService service = NavCompLocator.getInstance().getNavDataStoreService(); 
		for (ClassPeriodElement cpe : classPeriodstoAdd)
		{
			// The new period is built from the element's class and section names and node type,
			// and is bound to the data-store service.
			ClassPeriod cp = new ClassPeriod(new ClassPeriodName(cpe.getClassName(),cpe.getSectionName()),cpe.getNodeType(), service);
			NavCompLocator.getInstance().getHostModelManager().getRoster().add(cp);
			for (ClassPeriod classPeriod : classPeriodList)
			{
				if (classPeriod.getName().equals(cp.getName()))
				{
					// The cast assumes every child of a matching period is a Student; any other
					// child type makes the loop below throw ClassCastException.
					List<Student> listOfStudents = (List<Student>)classPeriod.getChildren();
					for (Student student : listOfStudents)
					{
						// Each copied student gets action 0 and type 1 before the add, the same
						// values the addStudent paths set.
						student.setActionToTake(0);
						student.setType(1);
						cp.add(student);						
					}
					// Only the first period with a matching name is copied from.
					break;
				}
			}
		}
	}
	
	/**
	 * Queues a collect for each selected history element in order and stops at the first element
	 * that is null or is neither a send nor a redistribute, so every selection after it is
	 * skipped.
	 */
	@Override
	public void collectSentFiles() 
	{
        if (ClassSession.getCurrent() == null) 
        {
            LOGGER.log(Level.WARNING, "no class in session");
            return;
        }
        if (ClassSession.getCurrent().getPeriod() == null) { // TODO: is this even a possible condition?
            LOGGER.log(Level.WARNING, "no current class period");
            return;
        }
        ArrayList<ClassQueueHistoryElement> selections = NavCompLocator.getInstance().getHostModelManager()
				 .getClassQueueHistoryModel().getMultipleSelectedHistoryElement();
        for (int i = 0; i < selections.size(); i++) 
        {
        	ClassQueueHistoryElement historyElement = selections.get(i);
        	// Compared against the full selection size: with three selections, only index 2 gets
        	// true.
        	boolean isLastElement = (i == selections.size()-1)? true:false;//this variable determine the last element from selected items.
	        if (null != historyElement && (historyElement.getAction() == ClassQueueHistoryElement.ACTION_SEND 
	        		|| historyElement.getAction() == ClassQueueHistoryElement.ACTION_REDISTRIBUTE)) 
	        {
	        	List recipientList = historyElement.getParticipants();
	        	// The history element's object name becomes the device file name to collect.
	        	String fileToCollect = historyElement.getObjectName().toString();
	        	// For a plain send outside laptop mode the extension is stripped; redistribute
	        	// elements and laptop mode keep the full name.
	        	if(historyElement.getAction() == ClassQueueHistoryElement.ACTION_SEND && !NavOneHomeFactory.getInstance().getNavDataStoreHelper().isLaptopEnabled())
	        	{
		        	//Get rid of the extension if it exists
	        		fileToCollect = FileUtils.filePathWithoutExtension(fileToCollect);
	        	}	
				 // Wraps the single file name so the shared collect path, which builds one pattern
				 // per selection, can take it.
				 DeviceFileSelection sel[] = { 
							new DeviceFileSelection(fileToCollect) 
						};
				 try {
	                queueCollectFiles(historyElement,sel, recipientList,isLastElement);
	            } catch (RestrictedFileException ex) {
	                // A restricted file is reported with its device file name, and any other queue
	                // error is logged and shown generically; in both cases the loop goes on to the
	                // next element.
	                ErrorUtils.showError("error.queue.collect.restricted", new Object[] { ex.getDeviceFile().getName() }, ex);
	            } catch (QueueException ex) {
	                LOGGER.log(Level.WARNING, "can't queue collect", ex);
	                ErrorUtils.showError("error.queue.collect.unknown", ex);
	            }
  
	        } else 
	        {
	        	break;
	        }
        }
	}
	
    /**
     * Builds one target pattern per selection, all the same string, and passes them with the
     * history element and the participants to the queue manager. It reads
     * ClassSession.getCurrent() with no null check, which collectSentFiles performs before calling
     * it.
     */
    private void queueCollectFiles(ClassQueueHistoryElement historyElement,DeviceFileSelection[] selections, List selectedParticipants,boolean isLastElement) throws QueueException 
    {
    	
				String[] targetFilePatterns = new String[selections.length];
	        	for(int i=0;i<selections.length;i++)
	        	{
	        		targetFilePatterns[i] = "{2}.{4}";
	        	}
				ClassSession.getCurrent().getQueueManager().addCollectActionToQueue(historyElement, selections,
						selectedParticipants, targetFilePatterns, isLastElement);
    }
	
	/**
	 * Deletes whatever the app selection holds, then replaces it with an EmptySelection so nothing
	 * refers to the deleted people; the remove flag is raised only around the delete.
	 */
	@Override
	public void deleteStudent() {
		
		setIsRemoveUserFromAction(true);
		  NavCompLocator.getInstance().getAppSelectionManager().getSelection().delete();
		  NavCompLocator.getInstance().getAppSelectionManager().setSelection(new EmptySelection());       
		setIsRemoveUserFromAction(false);

	}

	/**
	 * Only adds the wizard's chosen periods, copying students from results the way addClassPeriod
	 * does.
	 */
	@Override
	public void startupWizard(Vector<ClassPeriod> results, ClassPeriodElement[] cpList) {
		addClassPeriod(results,cpList);
	}
	
	/**
	 * Removes the period from the roster first, passing the wizard flag, then deletes the
	 * directory tree at file.
	 */
	@Override
	public void removeClass(ClassPeriod cp,File file,boolean isWizard) {
		NavCompLocator.getInstance().getHostModelManager().getRoster().remove(cp,isWizard);	
		FileUtils.deleteDirTree(file);
	}

	/**
	 * Sets type 1 and adds the student to one period; the result is -1 when the nickname was
	 * already used in any period, but the student is added either way.
	 */
	@Override
	public int addStudent(ClassPeriod classPeriod, Student student) throws DuplicateUserNameException {
		student.setType(1);
		return updateStudentForClass(student,classPeriod);
	}

	/**
	 * Scans every roster period before the add, so a nickname already present anywhere, cp
	 * included, yields -1. A DuplicateUserNameException thrown by cp.add goes to the caller.
	 */
	private int updateStudentForClass(Student student, ClassPeriod cp) throws DuplicateUserNameException 
	{
		int toRet = ADD_STUDENT_UNIQUE_NICK;
		List<ClassPeriod> classPeriodList = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
		for (ClassPeriod classPeriod:classPeriodList)
		{
			if (classPeriod.countNickNameUses(student.getName().getNickName()) > 0)
			{
				toRet = ADD_STUDENT_DUPLICATED_NICK;
 				break;
			}
		}
		// Action 0 is set just before every add in this class, here and in the other add paths.
		student.setActionToTake(0);
		cp.add(student);
		return toRet;
	}
	
	/**
	 * Adds the student to each roster period whose name is in classesList; returns -1 if any of
	 * those adds left the nickname used more than once in that period.
	 */
	@Override
	public int addStudent(List<String> classesList, Student student)
	{
		student.setType(1);
		List<ClassPeriod> duplicatedClasses = new ArrayList<ClassPeriod>();
		List<ClassPeriod> classPeriodList = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
		for (ClassPeriod classPeriod:classPeriodList)
		{
			updateStudentForClass(student,classPeriod,duplicatedClasses,classesList);
		}
		return (duplicatedClasses.size() > 0)?ADD_STUDENT_DUPLICATED_NICK:ADD_STUDENT_UNIQUE_NICK;
	}


	/**
	 * Counts nickname uses before and after an optional add and records the period only when the
	 * count changed and ended above one. A listed period already holding one "Sam" goes from 1 to
	 * 2 and is recorded; an unlisted period keeps its count and never is.
	 */
	private void updateStudentForClass(Student student,
			ClassPeriod classPeriod,
			List<ClassPeriod> duplicatedClasses,List<String>classesList) 
	{	
		int nicksBefore = classPeriod.countNickNameUses(student.getName().getNickName());
		// Matches on getName().getName() of the period's name, so classesList must hold those
		// strings.
		if (classesList.contains(classPeriod.getName().getName()))
		{
			student.setActionToTake(0);
			classPeriod.add(student);
		}
		int nickAfter = classPeriod.countNickNameUses(student.getName().getNickName());
		// Requiring a change keeps out periods where the clash already existed and nothing was
		// added.
		if (nicksBefore != nickAfter && nickAfter > 1)
		{
			duplicatedClasses.add(classPeriod);
		}
	}
	
	/**
	 * Returns every period in which the student's nickname already appears at least once; a null
	 * or empty roster list gives an empty set.
	 */
	@Override
	public Set<ClassPeriod> getDuplicatedNickNameClasses(Student student)
	{
		Set<ClassPeriod> duplicatedClassList = new HashSet<ClassPeriod>();
		List<ClassPeriod> allClasses = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
		if (allClasses != null && allClasses.size() > 0)
		{
			for (ClassPeriod cp : allClasses)
			{
				if (cp.countNickNameUses(student.getName().getNickName()) > 0)
				{
					duplicatedClassList.add(cp);
				}
			}	
		}
		return duplicatedClassList;
	}
	
	/**
	 * Walks every roster period: the old student is removed from periods not in classesList, and
	 * the updated one replaces or joins it in listed periods. Returns -1 if any listed period's
	 * nickname count rose above one.
	 */
	@Override
	public int editStudent(List<String> classesList, Student oldStudent, Student updateStudent) 
	{
		List<ClassPeriod> duplicatedClasses = new ArrayList<ClassPeriod>();
		List<ClassPeriod> classPeriodList = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
		for (ClassPeriod classPeriod:classPeriodList)
		{	
			// Both action values are set again on each pass, so every period sees the old student
			// at 1 and the new one at 0.
			oldStudent.setActionToTake(1);
			updateStudent.setActionToTake(0);
			updateStudentForClass(classesList,oldStudent, updateStudent, classPeriod,duplicatedClasses);
		}
		return (duplicatedClasses.size() > 0)?ADD_STUDENT_DUPLICATED_NICK:ADD_STUDENT_UNIQUE_NICK;
	}

	/**
	 * In a listed period, the old student is replaced in place when found, which keeps its
	 * position. Otherwise the old object takes the new data when the two differ, and the updated
	 * student is added. Renaming a nickname from Ann to Bo where one Bo exists moves the count
	 * from 1 to 2 and records the period.
	 */
	private void updateStudentForClass(List<String> classesList, Student oldStudent, Student updateStudent,
			ClassPeriod classPeriod, List<ClassPeriod> duplicatedClasses) 
	{
		// Runs for every unlisted period, whether or not the old student was ever in it.
		if (!classesList.contains(classPeriod.getName().getName()))
		{
			classPeriod.remove(oldStudent);
		}
		else
		{
			int nicksBefore = classPeriod.countNickNameUses(updateStudent.getName().getNickName());
			// -1 means the old student is not a child of this period.
			int idx = classPeriod.getChildIndex(oldStudent);
			if (-1 != idx)
			{
				classPeriod.set(idx, updateStudent);
			}
			else
			{
				// setData copies the updated values into the old object only when the two are not
				// equal.
				if (!oldStudent.equals(updateStudent))
				{
					oldStudent.setData(updateStudent);
				}
				classPeriod.add(updateStudent);
			}
			int nickAfter = classPeriod.countNickNameUses(updateStudent.getName().getNickName());
			if (nicksBefore != nickAfter && nickAfter > 1)
			{
				duplicatedClasses.add(classPeriod);
			}
		}
	}
	
	@Override
	public boolean isRemoveUserFromAction() {
		
		return isRemoveUserFromAction;
	}

	@Override
	public void setIsRemoveUserFromAction(boolean isRemoveUserFromAction) {
		this.isRemoveUserFromAction = isRemoveUserFromAction;
	}

	/**
	 * Return codes: 0 with no session, -1 with no current period, -2 when the sendable list is
	 * null or empty, and 1 once the list is accepted.
	 */
	@Override
	public int sendFiles(SendableToClassList s,Person[] selectedParticipants,String navFilePath, boolean isLastElement)
	{
		int toRet = 0;
        if (ClassSession.getCurrent() == null) 
        {
            LOGGER.log(Level.WARNING, "no class in session");
            return toRet;
        }
        if (ClassSession.getCurrent().getPeriod() == null)
        {
            LOGGER.log(Level.WARNING, "no current class period");
            return -1;
        }
        if (s != null && !s.isEmpty()) 
        {
        	// Invalid files are only logged; sending still goes ahead.
        	if (s.wasInitializedWithInvalidFiles())
        	{
        		LOGGER.log(Level.WARNING, "selected files initialized with invalid files");
        	}
        	if (s != null && null != selectedParticipants)
        	{
        		queueFiles(s,selectedParticipants,isLastElement, navFilePath);
        	}
        	// 1 is returned even when selectedParticipants is null and nothing was queued.
        	toRet = 1;
        } 
        else 
        {
            LOGGER.log(Level.WARNING, "selected files is empty");
            return -2;
        }
		return toRet;
	}
	
    /**
     * Converts the participants to user names in the same order and queues the sendable list for
     * them, along with the last-element flag and the path. The current session must exist, which
     * sendFiles checks first.
     */
    private void queueFiles(SendableToClassList s,Person[] selectedParticipants,boolean isLastElement, String navFilePath) 
    {
		 List<String> names = new ArrayList<String>();
		 for (Person p:selectedParticipants)
		 {
			 // Assumes every participant has non-null user info.
			 names.add(p.getUserInfo().getUserName());
		 }   
		 ClassSession.getCurrent().getQueueManager().addToQueue(s,names, isLastElement, navFilePath);
    }

    /**
     * Stores the seat count, then needs at least one roster period and a selected period. A
     * missing roster period shows an error; a missing selection is only logged. Either one aborts
     * before services start.
     */
    @Override
	public void startSession(int aLicenseSeats) 
	{
		licenseSeats = aLicenseSeats;
        if (NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods().size() == 0 )
        {
        	LOGGER.warning("no classperiods defined");	
        	ErrorUtils.showError("error.noClassPeriods", null);
        	return;
        }
        ClassPeriod selPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        if (selPeriod == null) 
        {
            LOGGER.warning("start session action invoked without a currently selected class period");
            return;
        }

        // The network state is only logged here and does not decide whether the session starts.
        LOGGER.info("network availablility state: " + networkAvailable());
        // Services are initialised before the session and authenticator are built.
        NavCompLocator.getInstance().initServices();
        // Registers the logging listener only if it is absent, so repeated starts do not register
        // it twice.
        if (!ClassSession.isListenerRegistered(ClassSessionLoggerHolder.classSessionListener))
        	ClassSession.addListener(ClassSessionLoggerHolder.classSessionListener);

        try 
        {
        	INavDataStoreService dataStore = NavCompLocator.getInstance().getNavDataStoreService();
        	ServiceManager serviceManager = NavCompLocator.getInstance().getServiceManager();
        	Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
			// Laptop mode pairs the networked-computers session with its authenticator; otherwise
			// the standard pair is used. Both authenticators get the roster and the seat count.
			if(NavOneHomeFactory.getInstance().getNavDataStoreHelper().isLaptopEnabled())
			{
	        	// The created session is not kept in a variable here; the rest of this class
	        	// reaches the session only through ClassSession.getCurrent().
	        	new NetworkedComputersClassSession(selPeriod, dataStore,serviceManager);
	            NavCompLocator.getInstance().getCommProxy().startClassSession(
	                 new NetworkedComputersAuthenticator(roster, licenseSeats));        		
			}
    		else
    		{
    			new ClassSession(selPeriod, dataStore,serviceManager,NavCompLocator.getInstance().getHostModelManager());
    			NavCompLocator.getInstance().getCommProxy().startClassSession(new NavAuthenticator(roster, licenseSeats));
    		}
        } 
        catch (Exception ex) 
        {
        	// On any failure the current session is set to null, so isSessionActive reports false
        	// and later actions see no session.
        	ClassSession.setCurrent(null);
            LOGGER.log(Level.SEVERE, "error creating class session", ex);
            ErrorUtils.showError("error.classSession.network", ex);
        }
    }
	
	
    /**
     * True when the app.networkOptional system property is "true" (case ignored); otherwise true
     * only if the comm proxy reports at least one connected node.
     */
    private boolean networkAvailable() 
    {

        boolean result = Boolean.getBoolean("app.networkOptional");
        if (!result) 
        {
            // Assume the network is available if the server sees other nodes
            result = NavCompLocator.getInstance().getCommProxy().getConnectedNodes().length > 0;
        }
        return result;
    }
	
	/**
	 * Ends the comm-side class session before closing the current session, and reads
	 * ClassSession.getCurrent() without a null check.
	 */
	@Override
	public void stopSession() 
	{
        NavCompLocator.getInstance().getCommProxy().endClassSession();
        ClassSession.getCurrent().close();
	}
	
    /**
     * With no session an error is shown and nothing is queued; a null queue manager is skipped
     * silently, and files are queued with the flag false.
     */
    @Override
    public void addToQueue(File[] files) 
    {
        ClassSession ses = ClassSession.getCurrent();
        if (ses == null) {
            ErrorUtils.showError("error.noClassSession", null);
            return;
        }
        LOGGER.info("Adding files selected to queue...");
        QueueManager mgr = ses.getQueueManager();
        if (mgr != null) 
        {
            mgr.addToQueue(files,false);
        }
    }
    
	/**
	 * Works only on a PersonSelection; any other selection returns false. Copy mode adds each
	 * selected student to the target with action 0 and leaves the source alone. Cut mode first
	 * removes all of them from the source with action 2, then selects the target period and adds
	 * them there. Any exception in the first pass stops it and returns false.
	 */
	@Override
	public boolean moveStudentTo(ClassPeriod srcClassPeriod,ClassPeriod targetClassPeriod,boolean isCut) 
	{
		boolean toRet = false;
		ArrayList<Student> aux = new ArrayList<Student>();
		Selection sel = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
        if (sel instanceof PersonSelection) 
        {
        	// Only students are taken from the selection; other selected people are not moved.
        	Student students[] = ((PersonSelection)sel).getStudents();
        	toRet = true;
        	for (int i=0;i<students.length;i++)
        	{
        		try 
        		{
        			if (isCut)
        			{
        				// Cut students are held in aux so they can be added to the target after
        				// every removal.
        				students[i].setActionToTake(2);
				        srcClassPeriod.remove(students[i]);
				        aux.add(students[i]);
        			}
        			else
        			{
        				students[i].setActionToTake(0);
        				targetClassPeriod.add(students[i]);
        			}
				}
				catch (Exception e) 
				{
			// Students handled before the failure stay handled; in cut mode those already removed
			// are still added to the target below.
			toRet =  false;
			break;
				}
        	}
        	// The second pass runs for cut mode even after a first-pass failure, using only the
        	// students that reached aux.
        	if (isCut)
        	{
               	// The target becomes the selected class period before any student is added to it.
               	NavCompLocator.getInstance().getAppSelectionManager().setSelectedClassPeriod(targetClassPeriod);
            	for (Student st:aux)
            	{
            		try
            		{
            			st.setActionToTake(0);
            			targetClassPeriod.add(st);		                	
            		} catch (DuplicateUserNameException e)
					{
							// A duplicate user name in the target is logged, the student is put back in
							// the source and the next student is still moved. Any other failure stops the loop.
							LOGGER.log(Level.FINE, e.getMessage(),e);
							try {
								srcClassPeriod.add(st);
							} catch (DuplicateUserNameException restoreExcp) {
								LOGGER.log(Level.WARNING, restoreExcp.getMessage(), restoreExcp);
							}
					}
	                catch(Exception e)
	                {
	                	toRet = false;
	                	break;
	                }
                }
        	}	 
        }
        return toRet;
	}

	/**
	 * Hands the file to the platform layer to open with the operating system.
	 */
	@Override
	public void launchFileOS(File filePath) 
	{
		NavPlatformManagement.getInstance().open(filePath);
	}
	

    /**
     * Queues a collect for the selections. For the last file of a batch it then queues a delete of
     * the same selections on the same participants with file counting on, so the collect is queued
     * before the delete. Null participants are only logged.
     */
    @Override
    public void collectFiles(DeviceFileSelection[] selections,Person[] selectedParticipants,boolean aLaunchFileAfter, boolean isLastFile) 
    {
       if (null != selectedParticipants)
       {
	        try 
	        {
                queueCollectFiles(selections,selectedParticipants, aLaunchFileAfter);
                
                // For any other file only the collect is queued.
                if (isLastFile)
                {
                    ClassSession.getCurrent().getQueueManager().addDeleteActionToQueue(selections, 
                                    Arrays.asList(selectedParticipants), true);
                }
                
	        } 
	        catch (RestrictedFileException ex) 
	        {
	            ErrorUtils.showError("error.queue.collect.restricted", new Object[] { ex.getDeviceFile().getName() }, ex);
	        } catch (QueueException ex)
	        {
	            LOGGER.log(Level.WARNING, "can't queue collect", ex);
	            ErrorUtils.showError("error.queue.collect.unknown", ex);
	        }
       }
       else
       {
    	   LOGGER.log(Level.WARNING, "can't queue collect because selectedParticipants is NULL");
       }
    }
    
    /**
     * Every selection gets the same target pattern as the history-driven collect, but the collect
     * is queued with a null history element and the caller's launch flag.
     */
    private void queueCollectFiles(DeviceFileSelection[] selections, Person[] selectedParticipants, boolean aLaunchFileAfter) throws QueueException 
    {
		for (DeviceFileSelection fileSel:selections) 
		{
			if (fileSel instanceof RecentFileSelection && 
					((RecentFileSelection)fileSel).isEdcFile()) 
			{
				String useFileName = fileSel.getName(); 
				LOGGER.finest("Found usefile name:" + useFileName);
				fileSel.setName(useFileName);
			}	
		}

		String[] targetFilePatterns = new String[selections.length];
    	for(int i=0;i<selections.length;i++)
    	{
    		targetFilePatterns[i] = "{2}.{4}";
    	}
		ClassSession.getCurrent().getQueueManager().addCollectActionToQueue(null, selections,   
		                    Arrays.asList(selectedParticipants), targetFilePatterns, aLaunchFileAfter);
    }

    /**
     * Queues a delete of the selections. Then each EDC RecentFileSelection is renamed through
     * EdcUtil to its use-file app-var name and a second delete is queued for those. Because
     * setName changes the caller's own selection objects, the array passed in holds the new names
     * afterwards.
     */
    @Override
    public void deleteFiles(DeviceFileSelection[] selections,Person[] selectedParticipants,boolean indicateFileCount) 
    {
        try 
        {
            queueDeleteFiles(selections, selectedParticipants, indicateFileCount);
            
            ArrayList<DeviceFileSelection> useFileSelectionList = new ArrayList<DeviceFileSelection>();
            for (DeviceFileSelection sel:selections)
            {
                if (sel instanceof RecentFileSelection && ((RecentFileSelection)sel).isEdcFile())
                {
                    // The original name is only used to derive the use-file name; the rename
                    // happens after the first delete is queued.
                    String useFileName = EdcUtil.getUseFileAppVarName(sel.getName());
                    LOGGER.finest("Found usefile name:" + useFileName);
                    sel.setName(useFileName);
                    useFileSelectionList.add(sel);
                }
            }
            
            if (useFileSelectionList.size() > 0)
            {
                // The extra deletes always pass false for indicateFileCount, whatever the caller
                // passed.
                queueDeleteFiles(useFileSelectionList.toArray(new RecentFileSelection[useFileSelectionList.size()]),
                                selectedParticipants, false);
            }
        } 
        catch (RestrictedFileException ex) 
        {
            ErrorUtils.showError("error.queue.delete.restricted",ex.getDeviceFile().getName(),ex);
        } 
        catch (QueueException ex)
        {
            LOGGER.log(Level.WARNING, "can't queue delete", ex);
            ErrorUtils.showError("error.queue.delete.unknown", ex);
        }
    }
    
    private void queueDeleteFiles(DeviceFileSelection[] selections, Person[] selectedParticipants, boolean indicateFileCount) throws QueueException 
    {
    	ClassSession.getCurrent().getQueueManager().addDeleteActionToQueue(selections, Arrays.asList(selectedParticipants), indicateFileCount);
    }
    
    /**
     * Queues a delete of all files for the participants; a restricted file or any other queue
     * error is reported the same way as in deleteFiles.
     */
    @Override
    public void deleteAllFiles(Person[] selectedParticipants, boolean fromMenuAction) 
    {
        try 
        {
            queueDeleteAllFiles(selectedParticipants, fromMenuAction);
        } 
        catch (RestrictedFileException ex) 
        {
            ErrorUtils.showError("error.queue.delete.restricted",ex.getDeviceFile().getName(),ex);
        } 
        catch (QueueException ex)
        {
            LOGGER.log(Level.WARNING, "can't queue delete", ex);
            ErrorUtils.showError("error.queue.delete.unknown", ex);
        }
    }
    
    /**
     * Reads ClassSession.getCurrent() without a null check, so a session must exist.
     */
    private void queueDeleteAllFiles(Person[] selectedParticipants, boolean fromMenuAction) throws QueueException 
    {
    	ClassSession.getCurrent().getQueueManager().addDeleteAllFilesActionToQueue(Arrays.asList(selectedParticipants), fromMenuAction);
    }
	
	/**
	 * For each valid collect element, gathers the people of the current period whose status in
	 * that element is complete and queues a redistribute of the element's object to them. Elements
	 * that fail isValidItem, or that have no complete person, are skipped.
	 */
	@Override
	public void redistributeFilesAction(List<ClassQueueHistoryElement> historyElements) 
	{
		ClassPeriod cp = ClassSession.getCurrent().getPeriod();
        if (cp == null) 
        {
            LOGGER.log(Level.WARNING, "no current class period");
            return;
        }
        if (null != historyElements && historyElements.size() > 0)
        {
    		for (int i = 0; i < historyElements.size(); i++) 
    		{
    			ClassQueueHistoryElement historyElement = historyElements.get(i);
    	        // The flag follows the position in the whole list: with three elements only the
    	        // third gets true.
    	        boolean isLastElement = (i == historyElements.size()-1)? true:false;//this variable determine the last element from selected items.
    			if (isValidItem(historyElement))
    			{
    				Vector selectedParticipants = new Vector();
    	            for (Person person : cp.getPeople()) 
    	            {
    	            	try
    	            	{
    	            		UserInfo participantInfo = person.getUserInfo();
    	            		// People the element does not track raise NoSuchElementException from
    	            		// getUserStatus; it is caught below and the person is left out.
    	            		if (null != participantInfo && historyElement.getUserStatus(participantInfo.getUserName()) == ClassQueueHistoryElement.USER_STATE_COMPLETE) 
    	            		{
    	            			selectedParticipants.add(person);				            
    	            		}
    	            	}
    	            	catch(NoSuchElementException ex)
    	            	{
    	            		LOGGER.log(Level.FINER, ex.getMessage(),ex);
    	            	}
    	            }
    	            Person selectedParticipantsAux[] = (Person[]) selectedParticipants.toArray(new Person[selectedParticipants.size()]);
    	            String pathAndNameOfQueueFile = historyElement.getObjectName().toString();
    	            if(null != pathAndNameOfQueueFile && 
    	            		null != selectedParticipantsAux && selectedParticipantsAux.length != 0 )
    	            {
    	            	// Queued only when at least one person qualifies.
    	            	ClassSession.getCurrent().getQueueManager().addRedistributeActionToQueue(
    	            			historyElement,pathAndNameOfQueueFile, selectedParticipantsAux, isLastElement);
    	            }
    			}
    		}
        }
	}
	
    /**
     * Valid only for a non-null collect element that has at least one complete participant who
     * belongs to the current period or is a teacher.
     */
    private boolean isValidItem(ClassQueueHistoryElement historyElement)
    {
    	boolean toRet = true;
        if (null == historyElement 
                || historyElement.getAction() != ClassQueueHistoryElement.ACTION_COLLECT || !elementsInClassPeriod(historyElement)) 
        {
         	toRet = false;
        }
        return toRet;
    }
    
    /**
     * Returns true at the first current participant whose status is complete and who is either a
     * Teacher or a child of the current period by user name; a null or empty participant list
     * gives false.
     */
    private boolean elementsInClassPeriod(ClassQueueHistoryElement historyElement) 
    {
    	boolean toRet = false;
    	List properties = historyElement.getCurrentParticipants();
    	if (properties != null && properties.size() > 0)
    	{
    		Iterator it = properties.iterator();
			while (it.hasNext()) 
			{
				Person person = (Person) it.next();
				ClassPeriod cp = ClassSession.getCurrent().getPeriod();
				if (cp != null && historyElement.getUserStatus(person.getUserInfo().getUserName())
						== ClassQueueHistoryElement.USER_STATE_COMPLETE) 
				{
					// Teachers count even though they are not children of the class period.
					if (person instanceof Teacher
							|| cp.getChildByID(person.getUserInfo().getUserName()) != null) 
						{
							toRet = true;
							break;
						}
				}      		
    		}
		}
        return toRet;
    }
    
	/**
	 * Re-sends the primary file behind a send or collect element to participants who have not
	 * completed. The file is first extracted into a new unique temp folder, and if that fails
	 * nothing else changes. The event is then restored in the history model if needed, given every
	 * student of the period, marked active, and refreshed. Each non-complete participant is reset
	 * to UNKNOWN and queued, and all of them are forced to sync together.
	 */
	@Override
	public void sendMissing(ClassQueueHistoryElement element) 
	{
		if (isValidElementToSendMissing( element)) 
		{
			ClassQueueHistoryElement primary = element.getClassEventContainingPrimaryResorce();
			File tmpFile = null;
			try
			{
				// Each call gets its own unique folder, so repeated sends do not write over each
				// other's temp file.
				File folder = FileUtils.generateUniqueTmpFolder();
				tmpFile = new File(folder, primary.getPrimaryFileName());
				primary.retrievePrimaryFile(tmpFile.getAbsolutePath());
			}
			catch(IOException ex)
			{
				LOGGER.log(Level.SEVERE, "Unable to extract file to a tmp location ");
				return;
			}

			ClassQueueHistoryModel model = getHistoryModel();
			// If the history model has no row for this event id, the primary is undeleted, its
			// status is updated, and it is added back as a row.
			if (model.findByClassEventId(primary.getClassEventID()) == null)
			{
				primary.undelete();
				primary.updateStatus();
				model.addRow(primary);
			}	
			// Adds every student of the current period to the event before its participants are
			// read below.
			updateRecipientList4Event(primary);
			primary.setState(ClassQueueHistoryElement.STATE_ACTIVE);
        	getHistoryModel().refreshStatus(primary);
        	getHistoryModel().updateIcon(primary);
			List<Person> currentParticipants = primary.getCurrentParticipants();
			Iterator<Person> it = currentParticipants.iterator();
			while(it.hasNext())
			{
				Person person = it.next();
				String userName = person.getUserInfo().getUserName();
				// Only participants whose status is not complete are re-sent to; the rest are left
				// as they are.
				if (primary.getUserStatus(userName) != ClassQueueHistoryElement.USER_STATE_COMPLETE) 
				{
					primary.setParticipantState(person, ParticipantStatus.UNKNOWN);
					ClassSession.getCurrent().getQueueManager().addSendMissingActionToQueue(primary, tmpFile, person, false);
					addUser2Force(userName);
				}
			}
			// One sync is forced for all queued users, then the list is emptied for the next pass.
			force();
			cleanUser2ForceList();
		}
	}
	
	/**
	 * Passes the gathered names to forceToSync and leaves the list as it is; without a session
	 * nothing happens.
	 */
	public void force()
	{
		if (null != ClassSession.getCurrent())
		{
			ClassSession.getCurrent().getQueueManager().forceToSync(userNamesToForce);
		}
	}

	/**
	 * Ignores null and names already listed, so each user is forced at most once per pass.
	 */
	public void addUser2Force(String user)
	{
		if (null != user 
				&& !userNamesToForce.contains(user))
		{
			userNamesToForce.add(user);
		}
	}

	/**
	 * Replaces the list instead of clearing it, so the list object already passed to forceToSync
	 * keeps its contents.
	 */
	public void cleanUser2ForceList()
	{
		userNamesToForce = new LinkedList<String>();
	}
	
	/**
	 * Adds every student of the current period to the event; both the session and its period must
	 * exist.
	 */
	private void updateRecipientList4Event(ClassQueueHistoryElement historyElement)
	{
		ClassPeriod period = ClassSession.getCurrent().getPeriod();
		Iterator it = period.getStudents().iterator();
		Student student = null;
		while (it.hasNext()) 
		{
			student = (Student) it.next();	
			historyElement.addStudent(student);
		}
	}

	/**
	 * Looked up on each call instead of being cached in a field.
	 */
	private ClassQueueHistoryModel getHistoryModel() {
		return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
	}

	// this method return true, if at least one student belong to class period and is not complete or incomplete
	// or if at least one student does not belong to history element.
  public boolean isValidElementToSendMissing(ClassQueueHistoryElement element) 
  {

	  // An element that is already active is never valid. A send element is checked itself, a
	  // collect element is checked through its primary-resource event only if that event is a send
	  // that is not active, and any other action gives false.
	  boolean toRet = false;
	  if (null != element && element.getState() != ClassQueueHistoryElement.STATE_ACTIVE) 
	  {
		  ClassQueueHistoryElement sendElement = null;
		  if (element.getAction() == ClassQueueHistoryElement.ACTION_SEND)
		  {
			  sendElement = element; 
		  }
		  else if(element.getAction() == ClassQueueHistoryElement.ACTION_COLLECT)
		  {
			  // The collect's own recipients are not used here; only the linked send decides.
			  ClassQueueHistoryElement collect = element.getClassEventContainingPrimaryResorce();
			  if (null != collect &&  collect.getAction() == ClassQueueHistoryElement.ACTION_SEND
			  		&& collect.getState() != ClassQueueHistoryElement.STATE_ACTIVE) 
			  {
				  sendElement = collect; 
			  }
		  }
		  // Valid if any tracked participant is not complete or any period student is not tracked
		  // at all. With 20 students all complete plus one new student in the period, the second
		  // check returns true.
		  if(null != sendElement && (
				  hasAtLeastOneTargetedStudentNotComplete( sendElement) //student from history element are not complete
			    	|| isAtLeastOneStudentInClassNotTargeted( sendElement))) //student from class period that is not part of history element
		  {
			  toRet = true;
		  }
	  }
	  return toRet;
  }

  // this method return true, if at leat one student belonging to class period and 
// the student record is in incomplete/reported state in history element.  
  public boolean hasAtLeastOneTargetedStudentNotComplete( ClassQueueHistoryElement send)
  {
	  // Stops at the first current participant whose status is anything but complete; an empty
	  // list gives false.
	  boolean result = false;
	  List<Person> persons = send.getCurrentParticipants();
	 Iterator<Person> it = persons.iterator();
	 while(it.hasNext())
	 {
		 Person person = it.next();
		 if (send.getUserStatus(person.getUserInfo().getUserName()) != ClassQueueHistoryElement.USER_STATE_COMPLETE)
		 {
			 result = true;
			 break;
		 }
	 }
	  return result;
  }
  
  // this method return true when at least one student from class period does not belong to 
  // incomplete/or complete state history element.
  public boolean isAtLeastOneStudentInClassNotTargeted(ClassQueueHistoryElement send) 
  {
	  // Relies on getUserStatus throwing NoSuchElementException for a user the element does not
	  // track, and returns true for the first such student. The session and its period must exist.
	  boolean result = false;
	  Iterator it = ClassSession.getCurrent().getPeriod().getStudents().iterator();
	  while(it.hasNext())
	  {
		  Student student = (Student) it.next();
		  try
		  {
			  send.getUserStatus(student.getUserInfo().getUserName());
		  }
		  catch(NoSuchElementException ex)
		  {
			  result = true;
			  break;
		  }
	  }
	return result;
  }

  	/**
  	 * Follows the sendMissing flow for a collect element, without a temp file: the period's
  	 * students are added, and the element is activated and refreshed. Each non-complete
  	 * participant is then reset to UNKNOWN and queued to collect the element's object with the
  	 * shared pattern, and all of them are forced to sync at the end.
  	 */
  	@Override
	public void collectMissing(ClassQueueHistoryElement element) 
  	{
		if (isValidElementForCollectMissing(element)) 
		{
			// Students are added before the participants are read, so they can be included in the
			// loop.
			updateRecipientList4Event(element);
			element.setState(ClassQueueHistoryElement.STATE_ACTIVE);
	      	getHistoryModel().refreshStatus(element);
	    	getHistoryModel().updateIcon(element);
			List<Person> missingParticipants = element.getCurrentParticipants();
			String target = element.getObjectName().toString();
			String pattern = "{2}.{4}";
			for(Person part: missingParticipants)
			{
				String userName = part.getUserInfo().getUserName();
				// A QueueException for one participant is logged and that user is not added to the
				// force list, while the others still are.
				if (element.getUserStatus(userName) != ClassQueueHistoryElement.USER_STATE_COMPLETE) 
				{
					element.setParticipantState(part, ParticipantStatus.UNKNOWN);
					try 
					{
						ClassSession.getCurrent().getQueueManager().addCollectMissingActionToQueue(
								element, target,part,pattern, false);
						addUser2Force(userName);
					} 
					catch (QueueException ex)
					{
						LOGGER.log(Level.FINE, ex.getMessage(),ex);
					}
				}
			}
			// Forces one sync for every user queued above, then empties the list.
			force();
			cleanUser2ForceList();
		}
	}

	/**
	 * Valid only for a non-null, non-active collect element with a non-complete participant or an
	 * untracked period student.
	 */
	public  boolean isValidElementForCollectMissing(ClassQueueHistoryElement collect) 
	{
		boolean result = false;
		if (null != collect && 
				collect.getAction() == ClassQueueHistoryElement.ACTION_COLLECT 
				&& collect.getState() != ClassQueueHistoryElement.STATE_ACTIVE
				&& (hasAtLeastOneTargetedStudentNotComplete( collect) //student from history element that are not complete
					    	|| isAtLeastOneStudentInClassNotTargeted( collect))) //student from class period that is not part of history element
		{
			result = true;
		}
       return result;	
 }

	/**
	 * A session counts as active exactly when ClassSession has a current one.
	 */
	@Override
	public boolean isSessionActive() {
		return null != ClassSession.getCurrent();	
	}

	/**
	 * Pausing and resuming go through the PauseManager singleton, not through the current session.
	 */
	@Override
	public void pauseSession() {	
		PauseManager.getInstance().pauseNodes();
	}

	@Override
	public void resumeSession() {
		PauseManager.getInstance().resumeNodes();
	}

	/**
	 * Puts the period back into the roster.
	 */
	@Override
	public void restoreClass(ClassPeriod cp) 
	{
		NavCompLocator.getInstance().getHostModelManager().getRoster().restore(cp);	
	}

	@Override
	public int addClassSectionToClassPeriod(String name,ClassPeriod cp) throws NavDatastoreException 
	{
		return 0;
	}
}
