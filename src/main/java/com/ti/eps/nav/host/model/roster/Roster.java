package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.seatingChart.SeatingInfo;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/*****************************
 * Roster model. A Roster has a single teacher and any number of class periods.
 * 
 * Some quality checks are performed such as:
 * <P>
 * <ul>
 * <li> Only class periods can be added to or removed from a roster.</li>
 * 
 * </ul>
 */
public class Roster extends RosterElement
{
    /**
     * List of roster listeners that will get notification of roster modifications
     */
    private final List<RosterListener> rosterListeners = new ArrayList<RosterListener>();

    /**
     * Logger used for tracing
     */
    private static final Logger LOGGER = Logger.getLogger(Roster.class.getName());

    /**
     * Version
     */
    private static final String VERSION = "1.0";

    /**
     * Students in current roster.
     */
    private Set<Student> students = new HashSet<Student>();

    /**
     * Teacher of this roster
     */
    private Teacher teacher;

    /**
     * Holds the most recently constructed roster; every constructor call replaces it, and clear()
     * resets it to null.
     */
    private static Roster rosterInstance = null;

    /**
     * Create a roster object and restore its teacher from the database.
     */
    public Roster(INavDataStoreService navNSpireDatabase)
    {
        super(navNSpireDatabase);
        // The singleton is published before the teacher is restored, so getInstance() can already
        // return this roster while its teacher is still unset.
        setRosterInstance(this);

        // restore teacher
        if (teacher == null)
        {
            setTeacher(checkForTeacher());
        }
    }

    /**
     * Update the singleton instance
     * 
     * @param rosterInstanceVal
     */
    private static void setRosterInstance(Roster rosterInstanceVal)
    {
        rosterInstance = rosterInstanceVal;
    }

    private Teacher checkForTeacher()
    {
        // A Teacher is always returned; it keeps default fields when the locator is absent, the
        // datastore throws, or no teacher row exists.
        Teacher newTeacher = new Teacher(navNSpireDatabase);

        // If NavCompLocator is not loaded, do not populate teacher
        if (null != NavCompLocator.getInstance())
        {
            User dbTeacher = null;
            try
            {
                dbTeacher = navNSpireDatabase.getTeacher();
            }
            catch (NavDatastoreException e)
            {
                // pass through
            }

            if (null != dbTeacher)
            {
                UserInfo userInfo = null;
                // A teacher with an empty user name gets no UserInfo, so the username lookups
                // below skip the teacher in that case.
                if (!dbTeacher.getUserName().equals(""))
                {
                    userInfo = new UserInfo();
                    userInfo.setUserName(dbTeacher.getUserName());
                    userInfo.setPasswordCipherText(dbTeacher.getPassword());
                }

                PersonName pn = new PersonName();
                pn.setFirstName(dbTeacher.getFirstName());
                pn.setLastName(dbTeacher.getLastName());
                pn.setNickName(dbTeacher.getDisplayName());

                SeatingInfo seatingInfo = new SeatingInfo(navNSpireDatabase);

                newTeacher.uInfo = userInfo;
                newTeacher.name = pn;
                newTeacher.seatingInfo = seatingInfo;
                newTeacher.userID = dbTeacher.getUserID();
            }
        }

        return newTeacher;
    }

    /**
     * Get an instance of the Roster
     * 
     * @return Roster singleton
     */
    public synchronized static Roster getInstance()
    {
        return rosterInstance;
    }

    /**
     * Clone the roster object.
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Return {@link Roster#VERSION}
     */
    public String getVersion()
    {
        return VERSION;
    }

    /**
     * Set the model's version (only has one, {@link Roster#VERSION})
     */
    public void setVersion(String version)
    {
        if (!VERSION.equals(version))
            throw new IllegalArgumentException("Only Version " + VERSION + " is supported");

    }

    /**
     * Get the teacher for the current roster
     * 
     * @return teacher
     */
    public Teacher getTeacher()
    {
        return teacher;
    }

    /**
     * Set the teacher for the current roster
     * 
     * @param teacherVal
     *            Teacher for roster, should not be null
     */
    public void setTeacher(Teacher teacherVal)
    {
        teacher = teacherVal;
        if (teacher != null)
            teacher.addParent(this);

        // Listeners are notified even when the teacher is null.
        fireRosterNodesInserted(teacher);

    }

    /**
     * Add a class period to this roster. All students are also loaded from the {@link ClassPeriod}
     * 
     * <br>
     * Calls {@link RosterElement#add(RosterElement)}
     */
    public void add(RosterElement element)
    {
        if (!(element instanceof ClassPeriod))
        {
            LOGGER.fine("Tried to add non ClassPeriod objects to roster.  This is not supported");
            throw new IllegalArgumentException(MessageUtils.lookupMessage("error.Roster.nonClassPeriod") + " "
                + element);
        }

        ClassPeriod cp = (ClassPeriod) element;
        // Students are collected into the set before the base add runs, so the set already holds
        // them by the time any insert events fire.
        students.addAll(cp.getStudents());

        super.add(element);
    }

    /**
     * Call {@link RosterElement#remove(RosterElement)} with attachChildren equals false.
     */
    public RosterElement remove(RosterElement element)
    {
        return remove(element, false);
    }

    /**
     * Calls {@link RosterElement#remove(RosterElement)} if the element to be removed is a classPeriod.
     */
    public RosterElement remove(RosterElement element, boolean attachChildren)
    {
        if (!(element instanceof ClassPeriod))
        {
            LOGGER.fine("Tried to remove non ClassPeriod objects from roster.  This is not supported");
            throw new IllegalArgumentException(MessageUtils.lookupMessage("error.Roster.nonClassPeriodRemove") + " "
                + element);
        }

        if (attachChildren)
        {
            // make sure we remove the student from every parent
            for (Student child : ((ClassPeriod) element).getStudents())
            {
                // Unlinks each student from this period before the base removal, so the removal
                // event can drop students who now have no parents.
                child.removeParent(element);
            }
            // mark the class period for deletion
            element.setActionToTake(4);
        }
        return super.remove(element, attachChildren);
    }

    /**
     * Convenience method for user to get the list of class periods associated with this roster.
     * 
     * @return List of ClassPeriods
     */
    public List<ClassPeriod> getAllClassPeriods()
    {

        return getChildren();

    }

    /**
     * Convenience method for user to get the list of class periods that are marked as hidden.
     * 
     * @return List of hidden ClassPeriods
     */
    public List<ClassPeriod> getHiddenClassPeriods()
    {

        return getClassPeriods(false);
    }

    /**
     * Convenience method for user to get the list of class periods that are active.
     * 
     * @return List of active ClassPeriods
     */
    public List<ClassPeriod> getActiveClassPeriods()
    {
        return getClassPeriods(true);
    }

    /**
     * Returns a list of class periods for the roster. If param 'active' is true then it only returns active class periods else if param 'active' is false
     * it only returns inactive class periods.
     * 
     * @param active
     *            The active field for the class periods.
     * @return The list of class periods.
     */
    private List<ClassPeriod> getClassPeriods(boolean active)
    {
        List<ClassPeriod> classPeriods = getAllClassPeriods();
        List<ClassPeriod> returnPeriods = new ArrayList<ClassPeriod>();

        for (ClassPeriod classPeriod : classPeriods)
        {
            // Active periods are those not hidden; every period falls into exactly one of the two
            // lists.
            if (active && !classPeriod.isHidden())
            {
                returnPeriods.add(classPeriod);
            }
            else if (!active && classPeriod.isHidden())
            {
                returnPeriods.add(classPeriod);
            }
        }

        return returnPeriods;
    }

    /**
     * Get a class period by ClassPeriodID -- ClassPeriods are unique by {@link ClassPeriod#getClassPeriodID()} only.
     * 
     * @param classPeriodID
     * @return classPeriod
     */
    public ClassPeriod getClassPeriodByID(int classPeriodID)
    {

        for (ClassPeriod cp : getAllClassPeriods())
        {
            if (cp.getClassPeriodID() == classPeriodID)
                return cp;
        }
        return null;
    }

    /**
     * Recursively makes every element the parent of its children, starting at this roster.
     */
    public void parentChildren()
    {
        parentChildren(this);
    }

    @SuppressWarnings("unchecked")
    private void parentChildren(RosterElement parent)
    {

        List<RosterElement> children = parent.getChildren();

        for (RosterElement child : children)
        {
            // Recurses into each child before linking it to its parent, so the tree is parented
            // bottom-up.
            parentChildren(child);
            child.addParent(parent);
        }

    }

    /**
     * Get all students in a set (sets insure uniqueness).
     * 
     * @return all students in a Set
     */
    public Set<Student> getStudents()
    {
        return students;
    }

    /**
     * Find a participant by User Name. Returns a participant object if any of the class periods contain a participant with the given userName.
     * <P>
     * If the teacher has a userName and it matches userName, it will be returned.
     * </P>
     * 
     * @param userName
     *            User name to search for
     * @return Participant or null
     */
    public Person getParticipantById(String userName)
    {
        Teacher t = getTeacher();
        // The name is matched ignoring case, and a null userName throws NullPointerException here.
        if (t != null && t.getUserInfo() != null && userName.equalsIgnoreCase(t.getUserInfo().getUserName()))
            return t;
        else
            return getStudentById(userName);

    }

    /**
     * Find a Student by Student Name. Returns a Student object if the student name is found.
     * <P>
     * 
     * @param studentID
     *            Student name.
     * @return Student found or null, if not found
     */
    public Student getStudentById(String studentID)
    {
        Student studentFound = null;

        // check to see if student name is equal, regardless of case
        for (Student s : getStudents().toArray(new Student[0]))
            if (s.getID().equalsIgnoreCase(studentID))
            {
                studentFound = s;
                break;
            }

        return studentFound;
    }

    /**
     * Find a participant by numeric User ID. Returns a participant object if any of the class periods contain a participant with the given userId. If the
     * teacher has a userId and it matches userId, it will be returned.
     * 
     * @param userId
     *            Numeric user id
     * @return Participant or null
     */
    public Person getParticipantByUserId(Integer userId)
    {

        Teacher t = getTeacher();
        if (t != null && t.getUserInfo() != null && userId.equals(t.getUserID()))
            return t;
        else
            return getStudentByUserId(userId);
    }

    /**
     * Returns a participant by User ID and ClassPeriod.
     * 
     * If the teacher has a userID and it matches userId, it will be returned.
     * 
     * @param userId
     *            -The userID to search for.
     * @param cp
     *            -The ClassPeriod to search in.
     * @return participant -The participant or null.
     */
    public Person getParticipantByUserIdAndPeriod(Integer userId, ClassPeriod cp)
    {
        Teacher t = getTeacher();
        if (t != null && t.getUserInfo() != null && userId.equals(t.getUserID()))
            return t;

        Student retStudent = null;

        for (Student s : cp.getStudents())
        {
            if (userId.equals(s.getUserID()))
            {
                retStudent = s;
                break;
            }
        }

        return retStudent;
    }

    /**
     * Find a Student by numeric User ID. Returns a Student object if any of the class periods contain a Student with the given userId.
     * 
     * @param userId
     *            Numeric user id
     * @return Student or null
     */
    public Student getStudentByUserId(Integer userId)
    {
        Student studentFound = null;

        for (Student s : getStudents().toArray(new Student[0]))
            if (userId.equals(s.getUserID()))
            {
                studentFound = s;
                break;
            }

        return studentFound;
    }

    /**
     * <p>
     * This attempts to normalize a Student. It looks for the student in the current roster by {@link Student#getUserID()}. If found it "merges" the
     * student into the returned object. It also looks at {@link Student#getID()} to make sure the ID doesn't conflict. If you pass in a student that
     * conflicts by ID it will throw a {@link DuplicateUserNameException}
     * </p>
     * 
     * @param source
     *            Student to be normalized
     * @return A student object that normalized
     * @throws DuplicateUserNameException
     *             A user already exists with the ID.
     */
    Student normalizeStudent(Student source)
    {
        Student matchedStudent = null;

        for (Student studentToCheck : getStudents())
        {

            // A user ID of 0 or less never counts as a match by ID, so unsaved students are
            // matched only by equals.
            if (studentToCheck.equals(source)
                || (studentToCheck.getUserID() > 0 && studentToCheck.getUserID() == source.getUserID()))
            {
                // The matched roster student takes over the source's pending action, and that
                // existing object is returned instead of the source.
                studentToCheck.setActionToTake(source.getActionToTake());
                matchedStudent = studentToCheck;
                break;
            }

            else if (studentToCheck.getID().equalsIgnoreCase(source.getID()))
                throw new DuplicateUserNameException(MessageUtils.formatMessage("error.studentID", source.getID()),
                    source.getID());

        }

        return matchedStudent == null ? source : matchedStudent;

    }

    /**
     * Call to add a {@link RosterListener} to the current roster.
     * 
     * @param rosterListener
     *            to be added
     */
    public void addRosterListener(RosterListener rosterListener)
    {

        rosterListeners.add(rosterListener);
    }

    /**
     * Call to remove a {@link RosterListener} from the current roster.
     * 
     * @param rosterListener
     *            to be removed
     */
    public void removeRosterListener(RosterListener rosterListener)
    {

        rosterListeners.remove(rosterListener);
    }

    /**
     * Fires a changed event to the list of roster listeners. The event holds the given element.
     * 
     * @param parent
     *            The changed roster element
     */
    void fireRosterNodesChanged(RosterElement parent)
    {
        RosterModelEvent e = new RosterModelEvent(this, new RosterElement[]
        { parent });
        // Walks by index and skips null entries, so a listener added while events are being fired
        // is also called.
        for (int mIdx = 0; mIdx < rosterListeners.size(); mIdx++)
            if (rosterListeners.get(mIdx) != null)
            {
                rosterListeners.get(mIdx).rosterNodesChanged(e);
            }
    }

    /**
     * Fires an insert event to the list of roster listeners. The event holds the given element; an inserted student is also added to the roster's
     * students.
     * 
     * @param parent
     *            The inserted roster element
     */
    void fireRosterNodesInserted(RosterElement parent)
    {
        RosterModelEvent e = new RosterModelEvent(this, new RosterElement[]
        { parent });
        if (parent instanceof Student)
        {
            // An inserted student joins the set before listeners are told, so they can already
            // find it there.
            students.add((Student) parent);
        }
        for (RosterListener listener : rosterListeners)
        {
            listener.rosterNodesInserted(e);
        }

    }

    /**
     * Fires a removal event to the list of roster listeners. Students left without parents are dropped from the roster's students.
     * 
     * @param parent
     * @param index
     * @param child
     */
    void fireRosterNodesRemoved(RosterElement parent, int index, RosterElement child)
    {
        RosterModelEvent e = new RosterModelEvent(this, parent, new int[]
        { index }, new RosterElement[] { child });
        if (child instanceof Student)
        {
            // need to make sure we don't have students
            // that have no parents
            Student s = (Student) child;
            // A student stays in the set as long as some other parent still holds it.
            if (child.getParents().size() == 0)
            {
                students.remove(s);
            }
        }
        else if (child instanceof ClassPeriod)
        {
            // need to make sure we don't have students
            // that have no parents
            for (Object o : child.getChildren())
            {
                if (o instanceof Student)
                {
                    Student s = (Student) o;

                    if (s.getParents().size() == 0)
                    {
                        students.remove(s);
                    }
                }
            }
        }
        for (RosterListener listener : rosterListeners)
        {
            listener.rosterNodesRemoved(e);
        }
    }

    /**
     * Determines if the username is used
     * 
     * @param userName
     *            to check
     * @return if the username is used.
     */
    public boolean isUserNameUsed(String userName)
    {
        for (Student s : getStudents())
            if (s.getID().equals(userName))
                return true;

        return false;
    }

    public boolean isStudentValidForDBDeletion(Student student)
    {
        // check to see if the action supports what we want to do in the db
        if (!NavOneHomeFactory.getInstance().getNavActionsFacade().isRemoveUserFromAction())
        {
            return false;
        }

        // check to see if the student is on the clipboard
        if (isStudentOnClipboard(student))
        {
            return false;
        }

        // need to check the students
        // events for the roster
        try
        {
            // Any recorded event for the student blocks deletion; if the lookup fails, the check
            // is skipped and the method goes on.
            if (navNSpireDatabase.getEventUsersByUserID(student.getUserID()).size() >= 1)
            {
                return false;
            }
        }
        catch (NavDatastoreException e)
        {
            LOGGER.log(Level.INFO, "EX while checking for isStudentValidForDBDeletion ", student);
        }

        // check to see if the student appears in more than one period
        boolean onePeriod = true;
        int periods = 0;
        for (ClassPeriod cp : getAllClassPeriods())
        {

            // Counts the periods that hold this student's user name (the children's ID); being
            // found in a second period blocks deletion.
            RosterElement p = cp.getChildByID(student.getID());

            if (p != null && p instanceof Student)
            {
                periods++;
                if (periods > 1)
                {
                    onePeriod = false;
                    break;
                }
            }
        }

        return onePeriod;
    }

    /**
     * Checks if the student is currently on the clipboard
     * 
     * @param student
     * @return true if student is on the clipboard
     */
    public boolean isStudentOnClipboard(Student student)
    {
        Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = c.getContents(this);
        // The clipboard is read with this roster as the requestor; only Person-flavor contents are
        // examined.
        if (t.isDataFlavorSupported(PersonTransferable.LOCAL_PERSON_FLAVOR))
        {
            List<Student> clipPersons = null;
            try
            {
                clipPersons =
                    (List<Student>) t.getTransferData(PersonTransferable.LOCAL_STUDENT_FLAVOR);
            }
            catch (UnsupportedFlavorException ex)
            {
                return false;
            }
            catch (IOException ex)
            {
                return false;
            }
            // Only the students on the clipboard are asked for, so a teacher copied with them is
            // left out.
            for (Student clipPerson : clipPersons)
            {
                if (student.equals(clipPerson))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Determines if the nickname is used.
     * 
     * @param nickName
     *            to check
     * @return if the nickname is used.
     */
    public boolean isNickNameUsed(String nickName)
    {
        for (Student s : getStudents())
        {
            // A student with no name, or with no nickname, throws NullPointerException here.
            if (s.getName().getNickName().equals(nickName))
                return true;
        }

        return false;

    }

    public String getID()
    {
        return "ROSTER";
    }

    public static synchronized void updateRosterInstance(Roster newRosterInstance)
    {
        rosterInstance = newRosterInstance;
    }

    public void clear()
    {
        // Clears listeners, the student set and each period's student list before dropping the
        // periods, then clears the singleton.
        rosterListeners.clear();
        students.clear();
        for (ClassPeriod cp : getAllClassPeriods())
        {
            cp.getStudents().clear();
        }
        // This only empties the backing list if getChildren returns the live child list rather
        // than a copy.
        getAllClassPeriods().clear();
        teacher = null;
        clearRosterInstance();
    }

    private static void clearRosterInstance()
    {
        rosterInstance = null;

    }
}
