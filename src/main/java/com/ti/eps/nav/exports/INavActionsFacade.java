/*
 * Declares the host's user actions behind one facade: class period setup, removal and restore,
 * roster edits, session control, and sending, collecting, deleting and redistributing files for
 * selected people. Callers use it through INavFactory.getNavActionsFacade rather than touching the
 * model directly.
 */
package com.ti.eps.nav.exports;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.gui.ClassPeriodElement;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public interface INavActionsFacade
{

  /**
   * Takes the startup class periods together with the admin server's current elements, the same
   * argument pair as the Vector overload of addClassPeriod.
   */
  public void startupWizard(Vector<ClassPeriod> startupClassPeriods, ClassPeriodElement[] currentClassPeriodInAdminServer);

  public void addClassPeriod(ClassPeriod classPeriodToAdd);

  public void removeClass(ClassPeriod classPeriodToDelete, File classFolder, boolean cascadeDelete);

  public void restoreClass(ClassPeriod classRestore);

  /**
   * Only this single-class overload declares DuplicateUserNameException; the host-list overloads
   * declare none and return only an int.
   */
  public int addStudent(ClassPeriod classPeriod, Student student) throws DuplicateUserNameException;

  public int addStudent(List<String> selectionHosts, Student newStudent);

  public int editStudent(List<String> selectionHosts, Student oldStudent, Student newStudent);


  public void addClassPeriod(Vector<ClassPeriod> startupClassPeriodsList, ClassPeriodElement[] currentClassPeriodInAdminServer);

  /**
   * Sessions are started by class period ID, but stopSession, pauseSession and resumeSession take
   * no argument, so they act on whichever session the implementation holds as current;
   * isSessionActive reports that state.
   */
  public void startSession(int classPeriodId);

  public void stopSession();

  /**
   * Takes no arguments, so the student to remove must come from selection state held by the
   * implementation.
   */
  public void deleteStudent();

  public void collectSentFiles();

  public void addToQueue(File[] list);

  /**
   * Returns an int rather than a success flag; showFailDialog lets a caller suppress the failure
   * dialog, for example during batch sends.
   */
  public int sendFiles(SendableToClassList sendableToClassList, Person[] persons, String message, boolean showFailDialog);

  public boolean moveStudentTo(ClassPeriod classSource, ClassPeriod classTarget, boolean collectFiles);

  public void launchFileOS(File fileName);

  public void collectFiles(DeviceFileSelection[] fileList, Person[] selectedPersons, boolean showMessages, boolean check);

  public void deleteFiles(DeviceFileSelection[] fileList, Person[] selectedPersons, boolean showConfirmDialog);

  public void deleteAllFiles(Person[] selectedPersons, boolean showConfirmDialog);

  /**
   * Redistribution works from queue history records; sendMissing and collectMissing take a single
   * such record each.
   */
  public void redistributeFilesAction(List<ClassQueueHistoryElement> logRecordList);

  public void sendMissing(ClassQueueHistoryElement record);

  public void collectMissing(ClassQueueHistoryElement record);
  
  /**
   * Find any class periods , other than the one provided, that contain a student with the same nick name as the one passed in.
   * @param studentForCheck - the student to check for as a map key
   * @return set of class periods that contain the student. Empty set if none
   */
  public Set<ClassPeriod> getDuplicatedNickNameClasses(Student studentForCheck);

  public boolean isSessionActive();

  public void pauseSession();

  public void resumeSession();

  public int addClassSectionToClassPeriod(String newClassSection, ClassPeriod classPeriod) throws NavDatastoreException;

  /**
   * Getter and setter pair for a flag kept as mutable facade state between calls.
   */
  public boolean isRemoveUserFromAction();

  public void setIsRemoveUserFromAction(boolean removeUserFromAction);

}
