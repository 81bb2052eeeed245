/*
 * Holds a fixed list of persons picked within a class period and carries out clipboard copy, cut
 * and delete on them, plus moving or copying them to another period. The list is wrapped
 * unmodifiable, so add and remove build a new selection instead of changing this one. Copy places
 * a PersonTransferable on the system clipboard. Cut copies and then removes every person from the
 * held period, while delete removes them without touching the clipboard. Cut and delete are
 * offered only when canModify passes and the selection is not all teachers.
 */
package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonTransferable;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * May or may not be all teachers or all students
 */
public class PersonSelection extends ClassPeriodSelection {
    
    private static final Logger LOGGER = Logger.getLogger( PersonSelection.class.getName() );
    
    private List<Person> persons;
    
    /**
     * Arrays.asList is backed by the given array, so later writes into that array show through
     * this selection.
     */
    public PersonSelection(Person[] persons, ClassPeriod classPeriod) {
        super(classPeriod);
        this.persons = Collections.unmodifiableList(Arrays.asList(persons));
    }

    /**
     * The given list is wrapped, not copied, so later changes the caller makes to it are visible
     * here.
     */
    public PersonSelection(List<Person> persons, ClassPeriod classPeriod) {
        super(classPeriod);
        this.persons = Collections.unmodifiableList(persons);
    }
    
    @Override
    public boolean contains(Object object) {
        return persons.contains(object);
    }
    
    /**
     * Returns a new selection in the same period and leaves this one unchanged; duplicates are not
     * checked, so adding a person already present lists it twice.
     */
    public PersonSelection add(Person person) {
        ArrayList<Person> copy = new ArrayList<Person>(persons);
        copy.add(person);
        return new PersonSelection(copy, getClassPeriod());
    }
    
    public PersonSelection remove(Person person) {
        ArrayList<Person> copy = new ArrayList<Person>(persons);
        copy.remove(person);
        return new PersonSelection(copy, getClassPeriod());
    }
    
    public Person[] getPersons() {
        Person[] temp = new Person[persons.size()];
        persons.toArray(temp);
        return temp;
    }

    /**
     * Filters getPersons down to Student instances, keeping their original order.
     */
    public Student[] getStudents() {
        List<Student> studentsList = new ArrayList<Student>();
        for (Person person : getPersons()) {
            if (person instanceof Student) {
                studentsList.add((Student) person);
            }
        }

        Student[] temp = new Student[studentsList.size()];
        studentsList.toArray(temp);
        return temp;
    }
    
    public boolean isAllStudents() {
        return isAll(Student.class);
    }

    public boolean isAllTeachers() {
        return isAll(Teacher.class);
    }

    /**
     * Stops at the first person not of the given class, and an empty selection returns true; for
     * [student, teacher], isAll(Student.class) turns false at index 1.
     */
    private boolean isAll(Class<?> klass) {
        boolean isAll = true;
        for (int i = 0; i < this.getPersons().length; i++) {
            if (!(isAll = klass.isInstance(this.getPersons()[i]))) {
                break;
            }
        }
        return isAll;
    }
    
    @Override
    public boolean isAbleToCut() {
        return canModify() && !isAllTeachers();
    }
    
    @Override
    public boolean cut() {
        return cut(true);
    }

    /**
     * Stores the cut flag in the PersonTransferable along with the persons; the result is always
     * true.
     */
    public boolean copy(boolean cut) {
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(new PersonTransferable(persons, cut), null);
        return true;
    }
    
    @Override
    public boolean isAbleToCopy() {
        return persons != null && !persons.isEmpty() && !isAllTeachers();
    }
    
    @Override
    public boolean copy() {
        return copy(false);
    }
    
    @Override
    public boolean isAbleToDelete() {
        return canModify() && !isAllTeachers();
    }
    
    /**
     * Checks if the people in this selection can be modified  
     * @return True if all of the people can be modified or there is no current class session, false otherwise
     */
    public boolean canModify() {
        boolean canMove = false;
        
        // A null or empty list can never be modified. With a current session, every person must
        // pass the static check, and the loop stops at the first failure.
        if (persons != null && !persons.isEmpty()) {
            if(ClassSession.getCurrent() != null) {
                canMove = true;
                for (int i = 0; i < persons.size() && canMove; i++) {
                    if (!canModify(persons.get(i))) {
                        canMove = false;
                    }
                }
            } else {
                canMove = true;
            }
        }
        
        return canMove;
    }
    
    /**
     * Checks whether the passed in person can be modified or not
     * @param person The user to be modified
     * @return True if the user can be modified or there is no current class session, false otherwise.
     */
    public static boolean canModify(Person person) {
        boolean canModify = false;
        
        // A null person is not modifiable, and a person without user info always is; otherwise the
        // person is blocked only when the current session has a user session for that user info.
        if (person != null) {
            if(person.getUserInfo()==null) {
                canModify = true;
            } else {
                final ClassSession session = ClassSession.getCurrent();
                if (session != null) { 
                    canModify = session.findUserSession(person.getUserInfo()) == null;
                } else {
                    canModify = true;
                }
            }
        }
        
        return canModify;
    }
    
    @Override
    public boolean delete() {
        return cut(false);
    }
    
    /**
     * The parameter chooses whether to copy to the clipboard first: cut passes true and delete
     * passes false. Persons are removed from a snapshot list, so changes to the period cannot
     * disturb the iteration.
     */
    private boolean cut(boolean copy) {
        if (!copy || copy(true)) {
            final List<Person> list = new ArrayList<Person>(persons); 
            final ClassPeriod period = getClassPeriod();
            
            for (int i = 0; i < list.size(); i++) {
               period.remove(list.get(i));
            }
        } else {
            LOGGER.log(Level.FINEST, "Unable to copy - should never occur");
            return false;
        }
          
        return true;
    }

    @Override
    public boolean copyTo(String targetId) {
        return moveTo(targetId, false);
    }
    
    @Override
    public boolean moveTo(String targetId) {
        return moveTo(targetId, true);
    }
    
    /**
     * Resolves the target period by id through the roster and casts it. Only students are handled,
     * so teachers in the selection stay where they are. The result is true even when some students
     * failed.
     */
    private boolean moveTo(String targetId, boolean remove) {
        final ClassPeriod sourceClassPeriod = getClassPeriod();
        final ClassPeriod targetNode = (ClassPeriod)NavCompLocator.getInstance().getHostModelManager().getRoster().getChildByID(targetId);
        
        final Student[] students = getStudents();
        for(Student student : students){
            try {
                // When moving, the student leaves the source before joining the target. If the
                // target rejects it as a duplicate, it is added back to the source, and a failure
                // there is logged as a warning.
                if (remove) {
                    student.setActionToTake(2);
                    sourceClassPeriod.remove(student);
                }
                student.setActionToTake(0);
                targetNode.add(student);
            } catch (DuplicateUserNameException excp) {
                LOGGER.log(Level.FINE, excp.getMessage(), excp);
                if (remove) {
                    // Put the student back so it is not lost from both periods.
                    try {
                        sourceClassPeriod.add(student);
                    } catch (DuplicateUserNameException restoreExcp) {
                        LOGGER.log(Level.WARNING, restoreExcp.getMessage(), restoreExcp);
                    }
                }
            }
        }
 
        return true;
    }

    /**
     * Counts the persons only, not the class period that the superclass count is based on.
     */
    @Override
    public int getNumberOfItems() {
       return getItems().length;
    }
    
    @Override
    public Object[] getItems() {
        Object[] items = new Object[persons.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = persons.get(i); 
        }
        return items;
    }
    
    @Override
    public String toString() {
        return "PersonSelection [People=" + persons + ", classPeriod=" + getClassPeriod() + "]";
    }
}
