/*
 * Imports students from a CSV file into a class period, reporting how many rows succeeded and why
 * the others failed. createStudentRecords picks or reuses the period, reads all records and
 * decides whether the first row is a header. Header cells are matched ignoring case and spaces
 * through HeaderStringAdapter, and each known field is mapped to a column in currentHeaderMap;
 * without a header, that map keeps fixed default positions. Each remaining row goes through
 * createandAddStudent, which builds the student, rejects duplicates against the other periods and
 * the roster, and appends any failure to errorLog. The counters and errorLog are shared state that
 * displayStatus reports, so it gives meaningful figures only after createStudentRecords has run.
 */
package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.io.CsvReader;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Class to import class period records
 * 
 *  
 */
public class StudentRecordsParser
{
	private static final Logger  LOGGER = Logger.getLogger(StudentRecordsParser.class.getName());
	
    // Info used for importing from a CSV file
    private File mcsvFile;
    
    /**
     * Periods passed to createStudentRecords, used to reuse a period with the same name and to
     * reject student IDs already in any of them; when null, both checks are skipped.
     */
    private Vector<ClassPeriod> addedclassPeriods;
    private ClassPeriod newClass;
    /**
     * numTotalRecords excludes a header row; currentRecordNum is the 1-based file row being
     * processed and appears in error messages; numStudentsImported counts only rows added without
     * an exception.
     */
    private int     numTotalRecords, currentRecordNum, numStudentsImported; // Used
    // during
    // importing
    // to
    // keep
    // statistics
    private Vector<HeaderStringAdapter> headerFields;
    /**
     * Maps each known header to its zero-based column. It holds the defaults from initData until a
     * header row replaces them; a missing key means the file has no such field.
     */
    private Map<HeaderStringAdapter, Integer> currentHeaderMap;
    /**
     * Collects one message per rejected row or failed import, for displayStatus to show.
     */
    private StringBuffer errorLog;
    // Contains
    // data
    // about
    // the
    // current
    // student
    // roster
    private Roster  roster;
    /**
     * NUM_FIELDS sizes the header list; NUM_FIELDS_DEFAULT is both the map's initial capacity and
     * the field count above which a display-name column is read.
     */
    private static final int NUM_FIELDS = 6, // Max number of fields we expect
            // from a CSV file
            NUM_FIELDS_DEFAULT = 4, HEADER_RECORD_INDEX = 0; // Index of the
    // header record
    // in the CSV
    // file
    /* The following constants make up the file headers */
    private final HeaderStringAdapter firstNameHeader = new HeaderStringAdapter(MessageUtils
            .lookupMessage("ImportStudent.csv.fileheader.FirstName"));;
    /**
     * Header names come from localized messages and are normalized by HeaderStringAdapter, so a
     * file's header must match the current locale's text, ignoring case and spaces.
     */
    private final HeaderStringAdapter LAST_NAME_HEADER = new HeaderStringAdapter(MessageUtils
            .lookupMessage("ImportStudent.csv.fileheader.LastName"));
    private final HeaderStringAdapter USER_NAME_HEADER = new HeaderStringAdapter(MessageUtils
            .lookupMessage("ImportStudent.csv.fileheader.UserName"));
    private final HeaderStringAdapter PASSWORD_HEADER = new HeaderStringAdapter(MessageUtils
            .lookupMessage("ImportStudent.csv.fileheader.Password"));
    private final HeaderStringAdapter DISPLAY_NAME_HEADER = new HeaderStringAdapter(MessageUtils
            .lookupMessage("ImportStudent.csv.fileheader.DisplayName"));
    private final HeaderStringAdapter STUDENT_ID_HEADER = new HeaderStringAdapter(MessageUtils
            .lookupMessage("ImportStudent.csv.fileheader.StudentId"));
    private final INavDataStoreService      navNSpireDatabase;

    public StudentRecordsParser(File csvFile, INavDataStoreService dataStoreService)
    {
    	navNSpireDatabase = dataStoreService;
        mcsvFile = csvFile;
        numTotalRecords = 0;
        currentRecordNum = 0;
        numStudentsImported = 0;
        addedclassPeriods = null;
        newClass = null;
        roster = (NavCompLocator.getInstance().getHostModelManager()).getRoster();
        errorLog = new StringBuffer();
        headerFields = new Vector<HeaderStringAdapter>(NUM_FIELDS);
        currentHeaderMap = new HashMap<HeaderStringAdapter, Integer>(
                NUM_FIELDS_DEFAULT);
        // Must run after headerFields and currentHeaderMap are created, since it fills both.
        initData();
    }

    /**
     * Initialize and create all of the data structures and headers needed by
     * this class.
     * 
     * @return void
     */
    private void initData()
    {
        // Order matters: isValidHeaderRecord treats the first three entries, first name, last name
        // and user name, as required.
        headerFields.add(firstNameHeader);
        headerFields.add(LAST_NAME_HEADER);
        headerFields.add(USER_NAME_HEADER);
        headerFields.add(PASSWORD_HEADER);
        headerFields.add(DISPLAY_NAME_HEADER);
        headerFields.add(STUDENT_ID_HEADER);
        
        // Defaults for a file without a header: first, last, user name and password in columns 0
        // to 3 and student ID in column 5; display name shares the first-name column unless
        // createStudentRecords moves it to column 4 for wider rows.
        currentHeaderMap.put(firstNameHeader, new Integer(0));
        currentHeaderMap.put(LAST_NAME_HEADER, new Integer(1));
        currentHeaderMap.put(USER_NAME_HEADER, new Integer(2));
        currentHeaderMap.put(PASSWORD_HEADER, new Integer(3));
        currentHeaderMap.put(DISPLAY_NAME_HEADER, new Integer(0));
        currentHeaderMap.put(STUDENT_ID_HEADER, new Integer(5));
    }

    /**
     * Return the class just imported
     * 
     * @return ClassPeriod
     */
    public ClassPeriod getImportingClass()
    {
        return newClass;
    }

    /**
     * Return the nmber of total records in the txt file
     * 
     * @return int
     */
    public int getNumTotalRecords()
    {
        return numTotalRecords;
    }

    /**
     * Return the number of the record currently being imported
     * 
     * @return int
     */
    public int getcurrentRecordNum()
    {
        return currentRecordNum;
    }

    /**
     * This method is used to import Student records from the CSV file
     * 
     * @return ClassPeriod
     */
    public ClassPeriod createStudentRecords(String className, int period, Vector<ClassPeriod> classPeriods)
    {
        // Assigned before checkClassAdded, which reads this list to find an existing period with
        // the same name.
        this.addedclassPeriods = classPeriods;
        
        newClass = new ClassPeriod(new ClassPeriodName(className), period, navNSpireDatabase);
        // If classPeriods already holds a period with this name, that instance is used, so
        // students go into it instead of a second copy.
        newClass = checkClassAdded(newClass);
        numStudentsImported = 0;
        currentRecordNum = 0;
        roster = (NavCompLocator.getInstance().getHostModelManager()).getRoster();
        try
        {
            // Load the file name and store it.
            if (mcsvFile != null)
            {
                // With no file nothing is read, and the period comes back without new students. If
                // the file has no records, get(0) below throws and the catch reports an unknown
                // error at row 0.
                FileReader csvFile = new FileReader(mcsvFile);
                CsvReader studentParser = new CsvReader(csvFile);
                List<?> data = studentParser.getAllRecords();
                numTotalRecords = data.size();
                ArrayList<HeaderStringAdapter> tmpHeaderData = convertStringsToHeaderString((ArrayList<?>) data
                        .get(HEADER_RECORD_INDEX));
                // A first row counts as a header if it contains any one known header name; it is
                // then rejected unless it also names first name, last name and user name.
                if (isHeaderRecord(tmpHeaderData))
                {
                    if (!isValidHeaderRecord(tmpHeaderData))
                    {
                        errorLog.append(MessageUtils
                                .lookupMessage("error.importStudent.invalidHeader"));
                        csvFile.close();
                        // The period is returned with no students from this file; numTotalRecords
                        // still counts the header row.
                        return getImportingClass();
                    }
                    populateCurrentHeaderMap(tmpHeaderData);
                    // Removing the header keeps it out of the student loop. Example: a header plus
                    // three students gives numTotalRecords 3, and currentRecordNum starts at 1, so
                    // the students are reported as rows 2, 3 and 4.
                    data.remove(HEADER_RECORD_INDEX);
                    numTotalRecords--;
                    currentRecordNum++;
                }
                else
                {
                    // Without a header, a first row of more than four fields makes column 4 the
                    // display name; this first row decides it for the whole file.
                    if (tmpHeaderData.size() > NUM_FIELDS_DEFAULT)
                    {
                        currentHeaderMap.remove(DISPLAY_NAME_HEADER);
                        currentHeaderMap.put(DISPLAY_NAME_HEADER, new Integer(
                                NUM_FIELDS_DEFAULT));
                    }
                }
                Iterator<?> iter = data.iterator();
                while (iter.hasNext())
                {
                    // Incremented before the row is processed, so that row's error messages carry
                    // its 1-based number.
                    currentRecordNum++;
                    ArrayList<?> temp = (ArrayList<?>) iter.next();
                    createandAddStudent(temp);
                }

                csvFile.close();
            }
        }
        catch (Exception ex)
        {
        	// A failure here stops the rest of the import; students already added stay in the
        	// period.
        	LOGGER.log(Level.WARNING,"Ex while creating student records ",ex);
            errorLog.append(MessageUtils.lookupMessage("import.status.row")
                    + currentRecordNum
                    + ": "
                    + MessageUtils.lookupMessage("error.importStudent.UnknownError")
                    + "\n\n");
        }

        return getImportingClass();
    }

    private ArrayList<HeaderStringAdapter> convertStringsToHeaderString(
            ArrayList<?> data)
    {
        data.trimToSize();
        ArrayList<HeaderStringAdapter> temp = new ArrayList<HeaderStringAdapter>(
                data.size());
        Iterator<?> iter = data.iterator();
        while (iter.hasNext())
        {
            // Each cell is cast to String and normalized, so the header comparison below ignores
            // case and spaces.
            temp.add(new HeaderStringAdapter((String) iter.next()));
        }
        return temp;
    }

    private boolean isHeaderRecord(ArrayList<HeaderStringAdapter> tmpHeaderData)
    {
        boolean isHeaderRecord = false;
        Iterator<HeaderStringAdapter> iter = headerFields.iterator();
        while (iter.hasNext())
        {
            // A single matching cell is enough, so a data row whose value equals a header name is
            // also taken as a header.
            if (tmpHeaderData
                    .contains(iter.next()))
            {
                isHeaderRecord = true;
                break;
            }
        }
        return isHeaderRecord;
    }

    /**
     * This method checks if the headerData is a valid header record. The Header
     * file should have atleast a firstName, lastName and userName in it.
     * 
     * @param headerData
     * @return boolean
     */
    private boolean isValidHeaderRecord(
            ArrayList<HeaderStringAdapter> headerData)
    {
        boolean isValidHeader = true;
        // Checks indexes 0 to 2 of headerFields, which initData fills with the first-, last- and
        // user-name headers.
        for (int i = 0; i < 3; i++)
        {
            if (!headerData.contains(headerFields
                    .get(i)))
            {
                isValidHeader = false;
                break;
            }
        }
        return isValidHeader;
    }

    /**
     * This method populates the currentHeaderMap that has a mapping of the
     * header to the column number
     * 
     * @param headerData
     */
    private void populateCurrentHeaderMap(ArrayList<HeaderStringAdapter> headerData)
    {
        // Clearing drops the defaults, so a field the header omits has no column:
        // createandAddStudent then skips password and student ID, and display name falls back to
        // the first-name column below.
        currentHeaderMap.clear();
        for (int i = 0; i < headerData.size(); i++)
            currentHeaderMap.put(headerData.get(i), new Integer(i));

        // Example: a header with only first, last and user name maps display name to the
        // first-name column 0.
        if (!headerData.contains(DISPLAY_NAME_HEADER)
                && currentHeaderMap.containsKey(firstNameHeader))
        {
            Integer firstNameColumn = currentHeaderMap
                    .get(firstNameHeader);
            currentHeaderMap.put(DISPLAY_NAME_HEADER, firstNameColumn);
        }
    }

    /**
     * This method creates a student and adds It to the current classPeriod
     * 
     * @param studentData
     *            String ArrayList
     */
    private void createandAddStudent(ArrayList<?> studentData)
    {
        String firstName, lastName, userName, password, displayName, studentID;
        // column always holds the last column looked up, so the generic catch can report it; a row
        // shorter than a required column fails in the get call with an index error.
        int column = currentHeaderMap.get(firstNameHeader)
                .intValue();
        try
        {
            firstName = (String) studentData.get(column);
            column = currentHeaderMap.get(LAST_NAME_HEADER)
                    .intValue();
            lastName = (String) studentData.get(column);
            column = currentHeaderMap.get(USER_NAME_HEADER)
                    .intValue();
            userName = (String) studentData.get(column);
            password = displayName = null;
            // Password is read only when the row has at least four fields and a password column
            // exists, and display name only when it has at least five; a three-field row gets
            // neither and keeps both null.
            if ((NUM_FIELDS_DEFAULT - 1) < studentData.size()
                    && null != currentHeaderMap.get(PASSWORD_HEADER))
            {
                column = currentHeaderMap.get(PASSWORD_HEADER)
                        .intValue();
                if (column < studentData.size())
                	password = (String) studentData.get(column);
            }
            if (NUM_FIELDS_DEFAULT < studentData.size())
            {
                column = currentHeaderMap.get(DISPLAY_NAME_HEADER)
                        .intValue();
                if (column < studentData.size())
                    displayName = (String) studentData.get(column);
            }

            // Do not use more than 48 chars for first and last name
            PersonName newStudentName = new PersonName();
            // Names longer than 48 characters are cut to their first 47: a 60-character last name
            // keeps 47, while a 48-character one is kept whole.
            newStudentName.setName(
            											(firstName.length() > 48) ? firstName.substring(0, 47) 
            												: firstName, 
            											(lastName.length() > 48) ? lastName.substring(0, 47) 
            													: lastName, 
                                  displayName);

            UserInfo userLoginInfo = new UserInfo();

            // The new UserInfo has no owner yet, so setUserName skips its duplicate check but
            // still throws InvalidInformationException for a name failing the pattern;
            // checkforDuplicates does the duplicate test.
            userLoginInfo.setUserName(userName);
            // A missing or empty password is stored as empty cipher text; otherwise setPassword
            // validates it and stores its SHA-1 fingerprint, throwing InvalidInformationException
            // if it is invalid.
            if (password != null && !password.equals(""))
                userLoginInfo.setPassword(password);
            else
            	userLoginInfo.setPasswordCipherText("");

            Student newStudent = new Student(newStudentName, userLoginInfo, navNSpireDatabase);
            
            // Although Student ID has its own header column, it may not appear
            // in this file. That does not mean it should be treated as invalid
            if (currentHeaderMap.containsKey(STUDENT_ID_HEADER))
            {
                column = currentHeaderMap
                        .get(STUDENT_ID_HEADER).intValue();
                // A row too short for the student-ID column just gets no ID instead of failing.
                if (column < studentData.size())
                {
                    studentID = (String) studentData.get(column);
                    newStudent.setSchoolStudentID(studentID);
                }
            }

            // Runs before the add, so a duplicate leaves the period unchanged.
            checkforDuplicates(newStudent);
            // The start-up flag is raised only around the add and lowered right after it.
            RosterElement.setIsStartUp(true);
            newClass.add(newStudent);
            RosterElement.setIsStartUp(false);
        }
        catch (InvalidInformationException ex)
        {
            errorLog.append(MessageUtils.lookupMessage("import.status.row")
                    + currentRecordNum + ": " + ex.getMessage() + "\n\n");
            return;
        }
        catch (DuplicateUserNameException de)
        {
            errorLog.append(MessageUtils.lookupMessage("import.status.row")
                    + currentRecordNum + ": " + de.getMessage() + "\n\n");
            // Lowers the flag in case the exception left it raised.
            RosterElement.setIsStartUp(false);
            return;

        }
        catch (Exception exception)
        {
            // Other failures, such as a row too short for a required column or a cell that is not
            // a String, are reported with the last column looked up, counted from 1.
            errorLog
                    .append(MessageUtils.lookupMessage("import.status.row")
                            + currentRecordNum
                            + ","
                            + MessageUtils
                                    .lookupMessage("import.status.Column")
                            + (column + 1)
                            + ": "
                            + MessageUtils
                                    .lookupMessage("error.invalidStudentData.text")
                            + "\n\n");
            return;
        }
        // Reached only when the student was added without an exception.
        numStudentsImported++;
    }

    /**
     * Checks the student's ID against each period in addedclassPeriods, then against the roster;
     * either hit throws DuplicateUserNameException, which createandAddStudent records in errorLog.
     */
    private void checkforDuplicates(Student newStudent)
    {
        if (addedclassPeriods != null)
        {
            Iterator<ClassPeriod> iter1 = addedclassPeriods.iterator();
            while (iter1.hasNext())
            {
                if (iter1.next().containsChild(newStudent.getID()))
                {
                    throw new DuplicateUserNameException(MessageUtils
                            .formatMessage("error.studentID", newStudent.getID()),
                            newStudent.getID());
                }
            }
        }
        if (roster.isUserNameUsed(newStudent.getID()))
        {
            throw new DuplicateUserNameException(MessageUtils
                    .formatMessage("error.studentID", newStudent.getID()),
                    newStudent.getID());
        }
    }

    /**
     * This method checks if the addedClassPeriods contains the new class if it
     * does it returns the contained class else it returns the argument class
     * 
     * @param periodName
     * @return ClassPeriod
     */
    private ClassPeriod checkClassAdded(ClassPeriod periodName)
    {
        // Names are compared with equals; if the list is null or has no match, the argument itself
        // is returned.
        if (addedclassPeriods != null)
        {
            Iterator<ClassPeriod> iter = addedclassPeriods.iterator();
            while (iter.hasNext())
            {
                ClassPeriod period = iter.next();
                if (period.getName().equals(periodName.getName()))
                    return period;
            }
        }
        return periodName;
    }

    public void displayStatus(JFrame parent)
    {
        // Reports imported students against numTotalRecords, which excludes a header row; for
        // example 3 of 4 means one row is described in errorLog.
        Object[] substitutionObjects = new Object[2];

        substitutionObjects[0] = new Integer(numStudentsImported);
        substitutionObjects[1] = new Integer(numTotalRecords);

        String studentImportStatus = MessageUtils.formatMessage(
                "status.importStudent.message", substitutionObjects);
        NavCompLocator.getInstance().getErrorStatusDialog().showError("app.name",
                studentImportStatus, errorLog, MessageUtils
                        .getResourceManagemet());
    }
    
    private class HeaderStringAdapter
    {
        String headerField;
        
        public HeaderStringAdapter(String header)
        {
            // Lowercasing and removing spaces makes, for example, "Student ID" and "studentid"
            // equal; equals and hashCode both use this form, so HashMap keys and List.contains
            // agree.
            this.headerField = removeSpaces(header.toLowerCase());
        }
        
        public String toString()
        {
            return headerField;
        }
        
        public boolean equals(Object obj)
        {
            if (obj == null)
                return false;
            if (!(obj instanceof HeaderStringAdapter))
                return false;
            return ((HeaderStringAdapter) obj).toString().equals(toString());
        }
        
        public int hashCode()
        {
            return toString().hashCode();
        }
        
        public String removeSpaces(String header)
        {
            // Only the space character is a delimiter, so tabs and other whitespace stay in the
            // name.
            StringTokenizer st = new StringTokenizer(header, " ", false);
            String noSpace = "";
            while (st.hasMoreElements())
            {
                noSpace += st.nextElement();
            }
            return noSpace;
        }
        
    }

}
