/*
 * Holds one person's seat in one class period and copies changes to the datastore. The full
 * constructor takes the object-typed classID and personID from the roster objects, while the int
 * classPeriodID and userID go into the row that updateDataStore writes. Every setter except
 * setUserID stores its value and then writes the whole current state, so setting X and then Y
 * writes twice.
 */
package com.ti.eps.nav.host.model.seatingChart;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassPeriodUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavCompLocator;

public class SeatingInfo {

    private Object classID;
    private Object personID;
    private int studentPositionX;
    private int studentPositionY;
    private int classPeriodID;
    private int userID;
     
    protected final INavDataStoreService navNSpireDatabase;
    
    /**
     * Every field keeps its default (null IDs, zero numbers) until a setter fills it, and each
     * writing setter sends whatever the other fields hold at that moment.
     */
    public SeatingInfo(INavDataStoreService navNSpireDatabase) {
        this.navNSpireDatabase = navNSpireDatabase;
    }

    public SeatingInfo(ClassPeriod classPeriod, Person person, int posX, int posY, int classPeriodID, int userID
            , INavDataStoreService database) {
        this.classID = classPeriod.getID();
        this.personID = person.getID();
        this.studentPositionX = posX;
        this.studentPositionY = posY;
        this.classPeriodID = classPeriodID;
        this.userID = userID;
        this.navNSpireDatabase = database;
    }

    public int getClassPeriodID() {
        return classPeriodID;
    }

    public void setClassPeriodID(int classPeriodID) {
        this.classPeriodID = classPeriodID;
        updateDataStore();
    }
    
     public int getUserID() {
        return userID;
    }

    /**
     * Writes nothing to the datastore; the new user ID goes out with the next writing setter or
     * with update().
     */
    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Object getClassID() {
        return classID;
    }

    public void setClassID(Object classPeriodID) {
        this.classID = classPeriodID;
        updateDataStore();
    }

    public Object getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
        updateDataStore();
    }

    public int getStudentPositionX() {
        return studentPositionX;
    }

    public void setStudentPositionX(int positionX) {
        this.studentPositionX = positionX;
        updateDataStore();
    }

    public int getStudentPositionY() {
        return studentPositionY;
    }

    public void setStudentPositionY(int positionY) {
        this.studentPositionY = positionY;
        updateDataStore();
    }
    
    /**
     * The row is built fresh from the two int IDs and the two coordinates; classID and personID
     * stay in memory only. A NavDatastoreException is shown through the error handler and not
     * rethrown, so the calling setter returns normally either way.
     */
    private void updateDataStore(){
        ClassPeriodUser cu = new ClassPeriodUser();
        cu.setClassPeriodID(this.getClassPeriodID());
        cu.setUserID(this.getUserID());
        cu.setSeatPositionX(this.getStudentPositionX());
        cu.setSeatPositionY(this.getStudentPositionY());
        try {
            navNSpireDatabase.updateTableClassPeriodUsers(cu);
        } catch (NavDatastoreException ex) {
            NavCompLocator.getInstance().getErrorHandler().showNonLocalizedError(NavDatastoreException.getErrorMsg(), ex);
        }
           
       
    }
    
    @Override
    public String toString() {
        return "StudentSeatingInfo[" + "classID=" + classID + ", studentID=" + personID + ", x=" + studentPositionX
                + ", y="
                + studentPositionY + "]";
    }
    
    /**
     * Writes the current state without changing any field, for example after setUserID.
     */
    public void update(){
      updateDataStore();  
    }
}
