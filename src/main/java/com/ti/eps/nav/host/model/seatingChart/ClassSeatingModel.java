package com.ti.eps.nav.host.model.seatingChart;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Teacher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds one seat record per class and person, and creates its list lazily, so the list stays null
 * until the first add.
 */
public class ClassSeatingModel{
    
    private List<SeatingInfo> studentSeatingInfo = null; 

    public List<SeatingInfo> getSeatingInfo() {
        return studentSeatingInfo;
    }

    public void setSeatingInfo(List<SeatingInfo> seatingInfo) {
        this.studentSeatingInfo = seatingInfo;
    }

    /**
     * Adds information about a student to a class seating arrangement
     */
    public void add(SeatingInfo studentSeatingInfo) {
        // The list is created on first use, so getSeatingInfo returns null rather than an empty
        // list until something is added.
        if (this.studentSeatingInfo == null)
            this.studentSeatingInfo = new ArrayList<>();
        this.studentSeatingInfo.add(studentSeatingInfo);
    }

    /**
     * Get rid of any records in the seating model that refer to students not in
     * the specified class.
     */
    public void cleanupModel(ClassPeriod currentClass, boolean isContentServer) {
        // Removal goes through the iterator, so the list from getSeatingInfo is changed in place
        // and callers holding it see the removals.
        List<SeatingInfo> classSeatingInfo = getSeatingInfo();
        if (classSeatingInfo == null || currentClass == null) {
            return;
        }

        for (Iterator<SeatingInfo> iterator = classSeatingInfo.iterator(); iterator.hasNext();) {
            SeatingInfo seatingInfo = iterator.next();

            if (!inClass(currentClass, seatingInfo, isContentServer)) {
                iterator.remove();
            }
        }
    }

    /**
     * Only records for this class whose user id has no matching child are dropped; records for
     * other classes are always kept.
     */
    private boolean inClass(ClassPeriod currentClass, SeatingInfo seatingInfo, boolean isContentServer) {
        boolean inClass = true;

        // children are found by their ID, the lowercased user name, which the seat holds as its person ID
        Object classPeriodID = seatingInfo.getPersonID();
        Person child = (Person) currentClass.getChildByID(classPeriodID);
        if (child == null){
            // The roster may have no teacher, so that is checked before comparing IDs when the
            // child lookup fails.
            if (currentClass.getRoster().getTeacher() != null
                    && seatingInfo.getPersonID().equals(currentClass.getRoster().getTeacher().getID()))
                child = currentClass.getRoster().getTeacher();
        }

        // The teacher is kept only on a content server with a teacher whose user info is set;
        // otherwise the teacher record falls through to the class id check below.
        if ((child instanceof Teacher) && isTeacherPresent(currentClass, isContentServer)) {
            inClass = true;
        } else if (currentClass.getID().equals(seatingInfo.getClassID())
                && currentClass.getChildByID(classPeriodID) == null) {
            inClass = false;
        } else {
            inClass = true;
        }

        return inClass;
    }

    private boolean isTeacherPresent(ClassPeriod currentClass, boolean isContentServer) {
        return isContentServer && currentClass.getRoster().getTeacher() != null
                && currentClass.getRoster().getTeacher().getUserInfo() != null;
    }

    /**
     *
     * @param classPeriod The ClassPeriod that we want the SeatingInfo for
     * @param student The person that we want the SeatingInfo for.
     *
     * @return The SeatingInfo for this class/student pair (if it exists)
     * otherwise null.
     */
    public SeatingInfo findSeatingInfo(ClassPeriod classPeriod, Person student) {
        SeatingInfo targetSeatingInfo = null;
        if (getSeatingInfo() != null) {
            for (SeatingInfo seatingInfo : getSeatingInfo()) {
                if (seatingInfo.getClassID().equals(classPeriod.getID())
                        && seatingInfo.getUserID() == student.getUserID()) {
                    targetSeatingInfo = seatingInfo;
                    break;
                }
            }
        }
        return targetSeatingInfo;
    }

    /**
     * Finds the index of this SeatingInfo object in the studentSeatingInfo list
     *
     * @param info the SeatingInfo to search for
     *
     * @return int the index of this SeatingInfo object in the studentSeatingInfo
     * list
     */
    public int getIndex(SeatingInfo info) {
        
        // Returns -1 if nothing has been added yet, because the list is still
        // null.
        List<SeatingInfo> students = studentSeatingInfo;
        if (students == null) {
            return -1;
        }
        SeatingInfo studentseating;
        int index =-1;
        
        ListIterator<SeatingInfo> li = students.listIterator();
        while(li.hasNext()){
            studentseating = li.next();
            // Records match on class, person and exact seat position, so a record that has moved
            // no longer matches.
            if (studentseating.getClassID().equals(info.getClassID()) && 
                    studentseating.getPersonID().equals(info.getPersonID()) &&
                    studentseating.getStudentPositionX() == info.getStudentPositionX() &&
                    studentseating.getStudentPositionY() == info.getStudentPositionY()){
                // indexOf uses SeatingInfo.equals, which is not overridden, so this gives the
                // position of the same object.
                index = studentSeatingInfo.indexOf(studentseating);
                break;
            } 
        }
        return index;
    } 

    /**
     * clear the class SeatingModel by removing all elements from the
     * studentSeatingInfo list
     */
    public void clear() {
        if (studentSeatingInfo != null) {
            studentSeatingInfo.clear();
            // The list is set to null as well as emptied, so a list handed out earlier stays empty
            // and is no longer tied to this model.
            studentSeatingInfo = null;
        }
    }

}
