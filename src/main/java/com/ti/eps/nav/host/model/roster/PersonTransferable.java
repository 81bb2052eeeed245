package com.ti.eps.nav.host.model.roster;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generic Transferable that holds a list of Person Objects being transfered.
 * 
 * The Person objects are cloned when the Transferable is created.
 * 
 */
public class PersonTransferable implements Transferable, Serializable
{

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(PersonTransferable.class.getName());

    private List<Person> persons = null;

    /**
     * The three flavors are built once in the static block below and copied into the public final
     * constants; a failure there leaves the constants null.
     */
    private static DataFlavor tmpLocalPersonFlavor;
    private static DataFlavor tmpLocalStudentFlavor;
    private static DataFlavor tmpLocalWasCutStudentFlavor;

    static
    {
        try
        {

            // The Person and Student flavors share the same MIME type and representation class and
            // differ only in their human-readable name, so whether equals tells them apart follows
            // DataFlavor's own rules for equality, not anything in this class.
            tmpLocalPersonFlavor =
                new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + "; class=java.util.List", "Person",
                    PersonTransferable.class.getClassLoader());
            tmpLocalStudentFlavor =
                new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + "; class=java.util.List", "Student",
                    PersonTransferable.class.getClassLoader());
            tmpLocalWasCutStudentFlavor =
                new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + "; class=java.lang.Boolean", "stdentWasCut",
                    PersonTransferable.class.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            // the only time we should get here is if the ClassLoader doesn't
            // know how to load java.util.List which should be impossible.
            tmpLocalPersonFlavor = null;
        }
    }

    /**
     * Local Person Flavor
     * 
     * DataFlavor to get a List of Person objects
     */
    public static final DataFlavor LOCAL_PERSON_FLAVOR = tmpLocalPersonFlavor;

    /**
     * Local Student Flavor
     * 
     * DataFlavor to get a List of only the Student objects
     * 
     */
    public static final DataFlavor LOCAL_STUDENT_FLAVOR = tmpLocalStudentFlavor;

    public static final DataFlavor LOCAL_STUDENT_WAS_CUT = tmpLocalWasCutStudentFlavor;

    /**
     * Only the Person flavor is advertised; the Student and was-cut flavors are still served by
     * getTransferData when asked for directly.
     */
    public static final DataFlavor[] PERSON_FLAVORS =
    { LOCAL_PERSON_FLAVOR };

    private boolean wasCut = false;

    /**
     * Constructor
     * 
     * @param personList
     *            List of Person Objects that are being transfered
     */
    public PersonTransferable(List personList)
    {

        // Each Person is cloned so that later edits to the source list or its objects do not
        // change what was copied; a person whose clone fails is left out of the list, with only a
        // FINEST log entry.
        persons = new ArrayList<Person>();

        for (Person person : (List<Person>) personList)
        {
            try
            {
                persons.add((Person) person.clone());
            }
            catch (Exception e)
            {
                LOGGER.log(Level.FINEST, "Shouldn't ever get an exception here", e);
            }
        }

    }

    public PersonTransferable(List personList, boolean wasCut)
    {
        this(personList);
        this.wasCut = wasCut;

    }

    public boolean wasCut()
    {
        return wasCut;
    }

    // Implementation of the Transferable Interface

    /**
     * Determine if this Transferable supports the given flavor
     * 
     * @return - true if we can provide the flavor, false if not
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {

        // Only the Person flavor counts as supported here, even though getTransferData also
        // answers the Student and was-cut flavors.
        return flavor.equals(LOCAL_PERSON_FLAVOR);

    }

    /**
     * Determine if this Transferable supports any of the given Flavors
     * 
     * @return true if any of the flavors given are supported, false if not
     */
    public boolean isDataFlavorSupported(DataFlavor[] flavors)
    {
        for (DataFlavor flavor : flavors)
        {
            if (isDataFlavorSupported(flavor))
                return true;
        }

        return false;
    }

    /**
     * Get the Data Object of the specified flavor
     * 
     * @param flavor
     *            flavor of the object that you want
     * @throws UnsupportedFlavorException
     *             if the flavor requested is not supported by this Transferable
     * @throws IOException
     * @return the Data Object
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {

        if (flavor.equals(LOCAL_PERSON_FLAVOR)
            && !LOCAL_STUDENT_FLAVOR.getHumanPresentableName().equals(flavor.getHumanPresentableName()))
            return persons;

        if (flavor.equals(LOCAL_STUDENT_FLAVOR))
        {
            // Filters the cloned persons down to Student instances, in their original order; with
            // no students the result is an empty list, not null.
            List studentList = new ArrayList();

            for (int i = 0; i < persons.size(); i++)
            {
                if (persons.get(i) instanceof Student)
                    studentList.add((Student) persons.get(i));
            }

            return studentList;

        }

        if (flavor.equals(LOCAL_STUDENT_WAS_CUT))
        {
            // The boolean is autoboxed into a Boolean, which matches the java.lang.Boolean
            // representation class of this flavor.
            return wasCut;
        }

        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        // An empty transfer advertises no flavors at all and returns null rather than an empty
        // array, so callers must check for null.
        if (persons.size() == 0)
            return null;

        return PERSON_FLAVORS;

    }

}
