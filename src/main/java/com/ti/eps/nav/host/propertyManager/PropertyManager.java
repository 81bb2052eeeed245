package com.ti.eps.nav.host.propertyManager;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

/**
 * Reads and stores the default and application properties in the TI application data directory.
 */
public final class PropertyManager {
    private static final String UNSOL_LOC_KEY = "UnsolicitedLocation";
    private static final String STUDENT_PORTFOLIO_LOC_KEY = "StudentPortfolioLocation";
    private static final String CLASS_PORTFOLIO_LOC_KEY = "ClassPortfolioLocation";

    private static final String DEFAULT_PROPERTIES_FILE = "defaultProperties.txt";
    private static final String APP_PROPERTIES_FILE = "appProperties.txt";
    private static final String DEFAULT_IMAGE_FORMAT = "DefaultImageFormat";
    private static final String DEFAULT_FORCE_FROM_HOST = "DefaultForceFromHost";
    private static final String TEACHER_IN_CLASS_VIEW = "TeacherInClassView";
    private static final String ACTIVITY_DATA_LOAD_DIRECTORY_KEY = "ActivityDataBrowseLocation";
    private static final String ACTIVITY_SETTINGS_LOAD_DIRECTORY_KEY = "ActivitySettingsBrowseLocation";
    private static final String ACTIVITY_IMAGES_LOAD_DIRECTORY_KEY = "ActivityImagesBrowseLocation";
    private static final String ACTIVITY_DATA_SAVE_DIRECTORY_KEY = "ActivityDataSaveLocation";
    private static final String ACTIVITY_SETTINGS_SAVE_DIRECTORY_KEY = "ActivitySettingsSaveLocation";
    private static final String ACTIVITY_IMAGES_SAVE_DIRECTORY_KEY = "ActivityImagesSaveLocation";

    private static final String SCREEN_SHOT_DATA_DIRECTORY_KEY = "ScreenShotDataBrowseLocation";
    private static final String SAVE_STACK_DATA_LOAD_DIRECTORY_KEY = "SaveStackDataBrowseLocation";
    private static final String SAVE_STACK_DEFAULT_IMAGE_FORMAT = "SaveStackDefaultImageFormat";
    private static final String RANDOMIZE_ORDER_OF_SCREENS = "RandomizeOrderOfScreens";
    private static final String DISPLAY_TEACHER_DEVICE_DIFFERENTLY = "DisplayTeacherDeviceDifferently";

    private static final String SCREENCAPTURE_PRINTOPTIONS_ALL = "ScreenCapturePrintOptionDialogAll";
    private static final String SCREENCAPTURE_PRINTOPTIONS_INDEX = "ScreenCapturePrintOptionDialogComboIndex";
    private static final String SCREENCAPTURE_PRINTOPTIONS_NAME = "ScreenCapturePrintOptionDialogStudentName";

    private static final String SCREENCAPTURE_AUTO_REFRESH = "screenCapture.autoRefresh";

    private static final String TRANSFERTOOL_BROWSER = "TransferToolTabValueBrowser";

    private static final String CLASS_NAME_COLUMN = "className";
    private static final String SECTION_NAME_COLUMN = "sectionName";
    private static final String FIRST_NAME_COLUMN = "firstName";
    private static final String LAST_NAME_COLUMN = "lastName";
    private static final String USER_NAME_COLUMN = "userName";
    private static final String STUDENT_ID_COLUMN = "studentID";

    private static final String CSV_HEADERS_VALUE = "headersCSVvalue";
    private static final String CLASS_NAME_HEADER = "classNameHeader";
    private static final String SECTION_NAME_HEADER = "sectionNameHeader";
    private static final String FIRST_NAME_HEADER = "firstNameHeader";
    private static final String LAST_NAME_HEADER = "lastNameHeader";
    private static final String USER_NAME_HEADER = "userNameHeader";
    private static final String STUDENT_ID_HEADER = "studentIDHeader";
    private static final String PASSWORD_HEADER = "passwordHeader";

    private static final Logger LOGGER = Logger.getLogger(PropertyManager.class.getName());

    private Properties defaultProps = null;
    private Properties applicationProps = null;

    private final List<PropertyManagerListener> propertyManagerListeners = new ArrayList<PropertyManagerListener>();

    private final String PERSIST_TFRTOOL_DEV_TYPE_KEY = "TfrToolDevType";
    private static final String LOCALE_FILE_NAME = "locale.properties";
    private static final String DOWNLOAD_FOLDER_KEY = "upgrade.downloads.folder";
    public static final String UNPROMPTED_FOLDER = "/UnpromptedCollect";
    public static final String RECENT_FILES_SEPARATOR = ":";

    private final File tiDataDir;

    private static PropertyManager instance;

    private static final String CLASS_PROP_MSG = "{0}.{1}";

    public static final int MAX_RECENT_LEN = 10;

    /**
     * The null check and creation are both inside the class lock, so only one instance is built;
     * it is not loaded until loadAllProps is called.
     */
    public static PropertyManager getInstance() {
        synchronized (PropertyManager.class) {
            if (null == instance) {
                instance = new PropertyManager();
            }
        }
        return instance;
    }

    /**
     * applicationProps stays null until loadAllProps, so every accessor but the upgrade folder
     * methods throws NullPointerException before then.
     */
    protected PropertyManager(File tiDataDir) {
        this.tiDataDir = tiDataDir;
        this.defaultProps = new Properties();
    }

    private PropertyManager() {
        this(getDataDirectory());
    }

    public void addPropertyManagerListener(PropertyManagerListener l) {
        propertyManagerListeners.add(l);
    }

    public void removePropertyManagerListener(PropertyManagerListener l) {
        propertyManagerListeners.remove(l);
    }

    /**
     * Listeners run on the calling thread in registration order; the list is not synchronized, so
     * adding or removing a listener from within a callback throws ConcurrentModificationException.
     */
    void fireTeacherInClassViewChanged() {
        PropertyManagerEvent evt = new PropertyManagerEvent(this);
        for (PropertyManagerListener l : propertyManagerListeners) {
            l.teacherInClassViewChanged(evt);
        }
    }

    /**
     * Load the default properties and the application properties
     */
    public void loadAllProps() {
        // Order matters: createAndLoadAppProps builds applicationProps on top of defaultProps, so
        // the defaults file has to be loaded before it.
        loadDefaultProps();
        createAndLoadAppProps();

        // Only a key missing from both files counts as unset here, because getProperty also
        // searches the defaults layer.
        if (null == applicationProps.getProperty(RANDOMIZE_ORDER_OF_SCREENS)) {
            setRandomizeOrderOfScreens(true);
        }

        // Runs on every load, so any print options saved earlier are overwritten with all=true,
        // index 1, show student=true.
        setScreenCapturePrintDefaultValues();
    }

    public void setScreenCapturePrintDefaultValues() {
        setScreenCapturePrintOptions(true, 1, true);
    }

    public void setScreenCapturePrintOptions(boolean printAll, int comboIndex, boolean showStudent) {
        setPrintOptionsAll(printAll);
        setPrintOptionsComboIndex(comboIndex);
        setPrintOptionsShowStudent(showStudent);
    }

    private void setPrintOptionsAll(boolean printAll) {
        applicationProps.setProperty(SCREENCAPTURE_PRINTOPTIONS_ALL, Boolean.toString(printAll));
    }

    private void setPrintOptionsComboIndex(int comboIndex) {
        applicationProps.setProperty(SCREENCAPTURE_PRINTOPTIONS_INDEX, Integer.toString(comboIndex));
    }

    private void setPrintOptionsShowStudent(boolean showStudentName) {
        applicationProps.setProperty(SCREENCAPTURE_PRINTOPTIONS_NAME, Boolean.toString(showStudentName));
    }

    public boolean isPrintOptionsAll() {
        String printOptionsAllRaw = applicationProps.getProperty(SCREENCAPTURE_PRINTOPTIONS_ALL); //default to true
        return booleanFromRaw(printOptionsAllRaw, true);
    }

    public int getPrintOptionsComboIndex() {
        String comboIndexRaw = applicationProps.getProperty(SCREENCAPTURE_PRINTOPTIONS_INDEX);
        // Throws NumberFormatException when the key is absent or not a number; loadAllProps always
        // sets it, so this assumes loadAllProps ran first.
        return Integer.parseInt(comboIndexRaw);
    }

    public boolean isPrintOptionsShowStudent() {
        String showStudentRaw = applicationProps.getProperty(SCREENCAPTURE_PRINTOPTIONS_NAME); //default to true
        return booleanFromRaw(showStudentRaw, true);
    }

    private void loadDefaultProps() {
        File defaultPropsFile = new File(tiDataDir, DEFAULT_PROPERTIES_FILE);

        if (!defaultPropsFile.exists()) {
            return;
        }
        FileInputStream propertiesInputStream = null;
        try {
            propertiesInputStream = new FileInputStream(defaultPropsFile);
            defaultProps.load(propertiesInputStream);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "error string", e);
        } finally {
            try {
                if (null != propertiesInputStream) {
                    propertiesInputStream.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
        }
    }

    private void createAndLoadAppProps() {
        // The defaults become this object's fallback layer, so getProperty falls through to
        // defaultProps when a key is absent here; loadDefaultProps must run first or the fallback
        // table is empty.
        applicationProps = new Properties(defaultProps);
        File appPropsFile = new File(tiDataDir, APP_PROPERTIES_FILE);

        if (!appPropsFile.exists()) {
            return;
        }

        FileInputStream propertiesInputStream = null;
        try {
            propertiesInputStream = new FileInputStream(appPropsFile);
            applicationProps.load(propertiesInputStream);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "app error string", e);
        } finally {
            try {
                if (null != propertiesInputStream) {
                    propertiesInputStream.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
        }
    }

    /**
     * Save the application properties
     */
    public void saveAppProperties() {
        FileOutputStream fout = null;

        // The current class period is copied to "classperiod.initial" just before writing, so the
        // stored file holds both keys with the same value.
        String currentClassPeriod = applicationProps.getProperty("classperiod");

        if (currentClassPeriod != null) {
            applicationProps.setProperty("classperiod.initial", currentClassPeriod);
        }

        LOGGER.fine("Setting classperiod.initial to "
                + (currentClassPeriod != null ? currentClassPeriod : "null"));

        File appPropsFile = new File(tiDataDir, APP_PROPERTIES_FILE);
        try {
            // The old file is deleted before the new stream opens; if opening or storing then
            // fails, the previous settings are gone and only the log records it.
            if (appPropsFile.exists()) {
                appPropsFile.delete();
            }
            fout = new FileOutputStream(appPropsFile);
            // store writes only keys held in applicationProps itself, not those inherited from
            // defaultProps, so defaults stay in their own file.
            applicationProps.store(fout, "-----Comments-----");
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "Error saving App Properties", e);
        } finally {
            try {
                if (null != fout) {
                    fout.close();
                }
            } catch (IOException e) {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }
        }
        LOGGER.fine("finished saving app properties");
    }

    /**
     * Grab the application properties instance
     *
     * @return application properties instance
     */
    public Properties getApplicationProps() {
        return applicationProps;
    }

    /**
     * @param imageFormat
     *            general image format to use (e.g. PNG, JPG, etc)
     */
    public void setDefaultImageFormat(String imageFormat) {
        // Throws NullPointerException on a null format. Writes only when the value differs from
        // the effective one, so a value equal to the file default is never copied into the app
        // file.
        if (!imageFormat.equals(getDefaultImageFormat())) {
            applicationProps.setProperty(DEFAULT_IMAGE_FORMAT, imageFormat);
        }
    }

    /**
     * @return image format to use (e.g. PNG, JPG, etc)
     */
    public String getDefaultImageFormat() {
        return applicationProps.getProperty(DEFAULT_IMAGE_FORMAT);
    }

    /**
     * @param refreshSecs
     *            default auto refresh value for screen capture
     */
    public void setDefaultAutoRefresh(String refreshSecs) {
        if (!refreshSecs.equals(getDefaultAutoRefresh())) {
            applicationProps.setProperty(SCREENCAPTURE_AUTO_REFRESH, refreshSecs);
        }
    }

    /**
     * @return default auto refresh value for screen capture
     */
    public String getDefaultAutoRefresh() {
        return applicationProps.getProperty(SCREENCAPTURE_AUTO_REFRESH);
    }

    /**
     * @param forceFromHost
     *            true to force screen captures to be fetched from the host device.
     */
    public void setDefaultForceFromHost(boolean forceFromHost) {
        // Writing only on change means a value equal to the fallback (true) is not stored, so it
        // keeps following later changes to the defaults file.
        if (isDefaultForceFromHost() != forceFromHost) {
            applicationProps.setProperty(DEFAULT_FORCE_FROM_HOST, Boolean.toString(forceFromHost));
        }
    }

    /**
     * @return true to force screen captures to be fetched from the host device.
     */
    public boolean isDefaultForceFromHost() {
        String fromHostRaw = applicationProps.getProperty(DEFAULT_FORCE_FROM_HOST);
        return booleanFromRaw(fromHostRaw, true);
    }

    public void setTeacherInClassView(boolean inClassView) {
        applicationProps.setProperty(TEACHER_IN_CLASS_VIEW, Boolean.toString(inClassView));
        fireTeacherInClassViewChanged();
    }

    /**
     * Sets the value of the "TeacherInClassView" property without firing the change event to listeners.
     */
    public void emptyRostersetTeacherInClassView(boolean inClassView) {
        applicationProps.setProperty(TEACHER_IN_CLASS_VIEW, Boolean.toString(inClassView));
    }

    public String getIsTeacherInClassViewProperty() {
        return applicationProps.getProperty(TEACHER_IN_CLASS_VIEW);
    }

    public boolean isTeacherInClassView() {
        String teacherInClassViewRaw = getIsTeacherInClassViewProperty();
        return booleanFromRaw(teacherInClassViewRaw, false);
    }

    public void setRandomizeOrderOfScreens(boolean isRandomized) {
        if (isRandomizeOrderOfScreens() != isRandomized) {
            applicationProps.setProperty(RANDOMIZE_ORDER_OF_SCREENS, Boolean.toString(isRandomized));
        }
    }

    public boolean isRandomizeOrderOfScreens() {
        String shouldRandomizeRaw = applicationProps.getProperty(RANDOMIZE_ORDER_OF_SCREENS);
        return booleanFromRaw(shouldRandomizeRaw, true);
    }

    public void setDisplayTeacherDeviceDifferently(boolean isDisplayedDifferently) {
        if (isDisplayTeacherDeviceDifferently() != isDisplayedDifferently) {
            applicationProps.setProperty(DISPLAY_TEACHER_DEVICE_DIFFERENTLY, Boolean.toString(isDisplayedDifferently));
        }
    }

    public boolean isDisplayTeacherDeviceDifferently() {
        String isDisplayedDifferently = applicationProps.getProperty(DISPLAY_TEACHER_DEVICE_DIFFERENTLY);
        return booleanFromRaw(isDisplayedDifferently, false);
    }

    /**
     * Stores the inverse map: key tabName + column id, value its position. For colOrder {2,0,1}
     * this writes tab2=0, tab0=1, tab1=2.
     */
    public void setFilesColumnOrder(String tabName, int[] colOrder) {
        for (int i = 0; i < colOrder.length; i++) {
            // A null tab name writes nothing at all instead of a key beginning with "null".
            if (tabName != null) {
                applicationProps.setProperty(tabName + Integer.toString(colOrder[i]), Integer.toString(i));
            }
        }
    }

    /**
     * Keys are tabName + index, the same form used by setFilesSortOrder and by
     * setFilesColumnOrder, so one tab name shared between them overwrites entries.
     */
    public void setFilesColumnWidth(String tabName, int[] colWidth) {
        for (int i = 0; i < colWidth.length; i++) {
            if (tabName != null) {
                applicationProps.setProperty(tabName + Integer.toString(i), Integer.toString(colWidth[i]));
            }
        }
    }

    public void setFilesSortOrder(String tabName, List<String> sortColumnOrder) {
        for (int i = 0; i < sortColumnOrder.size(); i++) {
            if (tabName != null) {
                applicationProps.setProperty(tabName + Integer.toString(i), sortColumnOrder.get(i));
            }
        }
    }

    public void setUnsolicitedFileLocation(ClassPeriod cp, File unsolLoc) {
        setClassProperty(cp, UNSOL_LOC_KEY, unsolLoc != null ? unsolLoc.getPath() : null);
    }

    public void setMapDialogClassName(String cn) {
        applicationProps.setProperty(CLASS_NAME_COLUMN, cn);
    }

    public void setMapDialogSectionName(String sn) {
        applicationProps.setProperty(SECTION_NAME_COLUMN, sn);
    }

    public void setMapDialogFirstName(String fn) {
        applicationProps.setProperty(FIRST_NAME_COLUMN, fn);
    }

    public void setMapDialogLastName(String ln) {
        applicationProps.setProperty(LAST_NAME_COLUMN, ln);
    }

    public void setMapDialogUserName(String un) {
        applicationProps.setProperty(USER_NAME_COLUMN, un);
    }

    public void setMapDialogStudentID(String id) {
        applicationProps.setProperty(STUDENT_ID_COLUMN, id);
    }

    public String getMapDialogClassName() {
        return applicationProps.getProperty(CLASS_NAME_COLUMN);
    }

    public String getMapDialogSectionName() {
        return applicationProps.getProperty(SECTION_NAME_COLUMN);
    }

    public String getMapDialogFirstName() {
        return applicationProps.getProperty(FIRST_NAME_COLUMN);
    }

    public String getMapDialogLastName() {
        return applicationProps.getProperty(LAST_NAME_COLUMN);
    }

    public String getMapDialogUserName() {
        return applicationProps.getProperty(USER_NAME_COLUMN);
    }

    public String getMapDialogStudentID() {
        return applicationProps.getProperty(STUDENT_ID_COLUMN);
    }

    public String getCSVHeaders() {
        return applicationProps.getProperty(CSV_HEADERS_VALUE);
    }

    public void setCSVHeaders(String csvHeaders) {
        applicationProps.setProperty(CSV_HEADERS_VALUE, csvHeaders);
    }

    public void setClassNameHeader(String cn) {
        applicationProps.setProperty(CLASS_NAME_HEADER, cn);
    }

    public void setSectionNameHeader(String sn) {
        applicationProps.setProperty(SECTION_NAME_HEADER, sn);
    }

    public void setFirstNameHeader(String fn) {
        applicationProps.setProperty(FIRST_NAME_HEADER, fn);
    }

    public void setLastNameHeader(String ln) {
        applicationProps.setProperty(LAST_NAME_HEADER, ln);
    }

    public void setUserNameHeader(String un) {
        applicationProps.setProperty(USER_NAME_HEADER, un);
    }

    public void setStudentIDHeader(String id) {
        applicationProps.setProperty(STUDENT_ID_HEADER, id);
    }

    public void setPasswordHeader(String pw) {
        applicationProps.setProperty(PASSWORD_HEADER, pw);
    }

    public String getClassNameHeader() {
        return applicationProps.getProperty(CLASS_NAME_HEADER);
    }

    public String getSectionNameHeader() {
        return applicationProps.getProperty(SECTION_NAME_HEADER);
    }

    public String getFirstNameHeader() {
        return applicationProps.getProperty(FIRST_NAME_HEADER);
    }

    public String getLastNameHeader() {
        return applicationProps.getProperty(LAST_NAME_HEADER);
    }

    public String getUserNameHeader() {
        return applicationProps.getProperty(USER_NAME_HEADER);
    }

    public String getStudentIDHeader() {
        return applicationProps.getProperty(STUDENT_ID_HEADER);
    }

    public String getPasswordHeader() {
        return applicationProps.getProperty(PASSWORD_HEADER);
    }

    public File getUnsolicitedFileLocation(ClassPeriod cp) {
        // Falls back to "<data dir>/<class id>/UnpromptedCollect" when no path is stored or the
        // stored path is empty; that folder is not created here.
        File unsolLoc = new File(tiDataDir, cp.getID() + UNPROMPTED_FOLDER);
        String curUnsolLoc = getClassProperty(cp, UNSOL_LOC_KEY);

        if (curUnsolLoc != null && curUnsolLoc.length() > 0) {
            unsolLoc = new File(curUnsolLoc);
        }

        return unsolLoc;
    }

    public void setStudentPortfolioFileLocation(ClassPeriod cp, File studentPortfolioLocDir) {
        setClassProperty(cp, STUDENT_PORTFOLIO_LOC_KEY, studentPortfolioLocDir != null ? studentPortfolioLocDir.getPath() : null);
    }

    public File getStudentPortfolioFileLocation(ClassPeriod cp) {
        File portfolioDir = new File(tiDataDir, cp.getID() + "/Student Portfolio");
        String curPortfolioLoc = getClassProperty(cp, STUDENT_PORTFOLIO_LOC_KEY);

        if (curPortfolioLoc != null && curPortfolioLoc.length() > 0) {
            portfolioDir = new File(curPortfolioLoc);
        }
        try {
            // mkdirs returns false on failure instead of throwing, so the catch only sees runtime
            // errors such as a SecurityException; the directory may still be missing on return.
            portfolioDir.mkdirs();
        } catch (Exception e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        }

        return portfolioDir;
    }

    public void setClassPortfolioFileLocation(ClassPeriod cp, File studentPortfolioLocDir) {
        setClassProperty(cp, CLASS_PORTFOLIO_LOC_KEY, studentPortfolioLocDir != null ? studentPortfolioLocDir.getPath() : null);
    }

    public File getClassPortfolioFileLocation(ClassPeriod cp) {
        File portfolioDir = new File(tiDataDir, cp.getID() + "/Portfolio");
        String curPortfolioLoc = getClassProperty(cp, CLASS_PORTFOLIO_LOC_KEY);

        if (curPortfolioLoc != null && curPortfolioLoc.length() > 0) {
            portfolioDir = new File(curPortfolioLoc);
        }

        try {
            portfolioDir.mkdirs();
        } catch (Exception e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        }

        return portfolioDir;
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for loading Save Stack data.
     */
    public void setDefaultSaveStackDataDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(SAVE_STACK_DATA_LOAD_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default data directory used to store data for Save Stacks.
     */
    public File getDefaultSaveStackDataDirectory(ClassPeriod cp) {

        if (cp != null) {
            // Reads through the located manager, not this object, so the result comes from
            // whichever instance the locator holds.
            String curSaveStackDir = NavCompLocator.getInstance().getPropertyManager().getClassProperty(cp, SAVE_STACK_DATA_LOAD_DIRECTORY_KEY);

            // Unlike the unsolicited and portfolio getters, an empty stored string is not treated
            // as unset and gives a relative empty path.
            if (curSaveStackDir != null) {
                return new File(curSaveStackDir);
            } else {
                File userDocsDir = NavCompLocator.getInstance().getAppUtils().getDocumentsDirectory();
                // The fallback is "<documents dir>/<class name>", created on demand and shared by
                // every key that has no stored path.
                File defaultCpDir = new File(userDocsDir, cp.getName().getName());
                if (!defaultCpDir.exists()) {
                    defaultCpDir.mkdirs();
                }
                return defaultCpDir;
            }
        }

        return null;
    }

    /**
     * @param imageFormat
     *            general image format in which the images should be saved when saving a stack(e.g. PNG, JPG, etc)
     */
    public void setSaveStackDefaultImageFormat(String imageFormat) {
        if (!imageFormat.equals(getSaveStackDefaultImageFormat())) {
            applicationProps.setProperty(SAVE_STACK_DEFAULT_IMAGE_FORMAT, imageFormat);
        }
    }

    /**
     * @return image format in which the images should be saved when saving a stack (e.g. PNG, JPG, etc)
     */
    public String getSaveStackDefaultImageFormat() {
        return applicationProps.getProperty(SAVE_STACK_DEFAULT_IMAGE_FORMAT);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for loading screen shot data.
     */
    public void setDefaultScreenShotDataDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(SCREEN_SHOT_DATA_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default data directory used for screen shot data.
     */
    public File getDefaultScreenShotDataDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(SCREEN_SHOT_DATA_DIRECTORY_KEY, cp);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for loading activity data.
     */
    public void setDefaultLoadActivityDataDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(ACTIVITY_DATA_LOAD_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default data directory used for loading activity data.
     */
    public File getDefaultLoadActivityDataDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(ACTIVITY_DATA_LOAD_DIRECTORY_KEY, cp);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for loading activity settings.
     */
    public void setDefaultLoadActivitySettingsDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(ACTIVITY_SETTINGS_LOAD_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default data directory used for loading activity settings.
     */
    public File getDefaultLoadActivitySettingsDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(ACTIVITY_SETTINGS_LOAD_DIRECTORY_KEY, cp);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for loading activity images.
     */
    public void setDefaultLoadActivityImageDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(ACTIVITY_IMAGES_LOAD_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default image directory used for loading activity images.
     */
    public File getDefaultLoadActivityImageDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(ACTIVITY_IMAGES_LOAD_DIRECTORY_KEY, cp);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for saving activity data.
     */
    public void setDefaultSaveActivityDataDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(ACTIVITY_DATA_SAVE_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default data directory used for saving activity data.
     */
    public File getDefaultSaveActivityDataDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(ACTIVITY_DATA_SAVE_DIRECTORY_KEY, cp);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for saving activity settings.
     */
    public void setDefaultSaveActivitySettingsDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(ACTIVITY_SETTINGS_SAVE_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default data directory used for saving activity settings.
     */
    public File getDefaultSaveActivitySettingsDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(ACTIVITY_SETTINGS_SAVE_DIRECTORY_KEY, cp);
    }

    /**
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories for saving activity images.
     */
    public void setDefaultSaveActivityImageDirectory(ClassPeriod cp, File dir) {
        setDefaultDataDirectory(ACTIVITY_IMAGES_SAVE_DIRECTORY_KEY, cp, dir);
    }

    /**
     * @return default image directory used for saving activity images.
     */
    public File getDefaultSaveActivityImageDirectory(ClassPeriod cp) {
        return getDefaultClassDataDirectory(ACTIVITY_IMAGES_SAVE_DIRECTORY_KEY, cp);
    }

    /**
     * @param key
     *            for the data to be used
     * @param dir
     *            default path to be used (not always initially, but the path that was selected by the user), but in this case it is not
     *            stored as an app prop, but at the scope of the class period so that different class periods can have different default
     *            directories.
     */
    public void setDefaultDataDirectory(String key, ClassPeriod cp, File dir) {
        // Throws NullPointerException on a null directory, so these setters cannot clear a stored
        // path; use setClassProperty with null for that.
        setClassProperty(cp, key, dir.getPath());
    }

    /**
     * @param key
     *            the key needed to grab the proper value
     * @return default data directory used to load or store
     */
    private File getDefaultClassDataDirectory(String key, ClassPeriod cp) {

        if (cp != null) {
            String dirVal = NavCompLocator.getInstance().getPropertyManager().getClassProperty(cp, key);

            if (dirVal != null) {
                return new File(dirVal);
            } else {
                File userDocsDir = NavCompLocator.getInstance().getAppUtils().getDocumentsDirectory();
                File defaultCpDir = new File(userDocsDir, cp.getName().getName());

                if (!defaultCpDir.exists()) {
                    defaultCpDir.mkdirs();
                }

                return defaultCpDir;
            }
        }

        return null;
    }

    public void setClassProperty(ClassPeriod cp, String propKey, String propVal) {
        // Only the name is checked, yet the key uses the id; a null value removes the key rather
        // than storing it.
        if (cp == null || cp.getName() == null) {
            throw new IllegalArgumentException("class period name must not be null");
        }

        // Class-scoped keys are "<class id>.<key>", e.g. id 7 and "ScreenShotDataBrowseLocation"
        // give "7.ScreenShotDataBrowseLocation". MessageFormat formats a numeric id with locale
        // grouping, so 1234 becomes "1,234".
        String classPropKey = MessageFormat.format(CLASS_PROP_MSG, cp.getID(), propKey);

        if (propVal != null) {
            applicationProps.setProperty(classPropKey, propVal);
        } else {
            applicationProps.remove(classPropKey);
        }
    }

    /**
     * No null check here, unlike setClassProperty; a null class period throws
     * NullPointerException.
     */
    public String getClassProperty(ClassPeriod cp, String propKey) {
        String classPropKey = MessageFormat.format(CLASS_PROP_MSG, cp.getID(), propKey);
        return applicationProps.getProperty(classPropKey);
    }

    public void setTransferToolRecentFolders(String tfrToolPropsKey, String tfrToolPropsVal) {
        if (tfrToolPropsVal != null) {
            applicationProps.setProperty(tfrToolPropsKey, tfrToolPropsVal);
        } else {
            applicationProps.remove(tfrToolPropsKey);
        }
    }

    public String getTransferToolRecentFolders(String tfrToolPropsKey) {
        return applicationProps.getProperty(tfrToolPropsKey);
    }

    public void setProperty(String key, String value) {
        if (value != null) {
            applicationProps.setProperty(key, value);
        } else {
            applicationProps.remove(key);
        }
    }

    public String getProperty(String key) {
        return applicationProps.getProperty(key);
    }

    /**
     * Null or empty yields the given default; any other text is true only for "true" ignoring
     * case, so a typo such as "yes" reads as false, not as the default.
     */
    private static boolean booleanFromRaw(String raw, boolean defaultValue) {
        if (raw == null || raw.equals("")) {
            return defaultValue;
        } else {
            return Boolean.valueOf(raw);
        }
    }

    public static File getDataDirectory() {
        return NavOneHomeFactory.getInstance().getAppUtils().getPlatformManagement().getTIAppDataDirectory();
    }

    public static String getInstalledOrPreferredLocale() {
        // Builds and loads a separate manager; its save writes the shared file, so a singleton
        // loaded earlier and saved later would overwrite this locale.
        PropertyManager tempManager = new PropertyManager();
        tempManager.loadAllProps();
        String locale = tempManager.getApplicationProps().getProperty("locale");
        // "###" is treated like a missing key and sends the lookup to the install's locale file.
        if (locale == null || "###".equals(locale)) {
            //We need to grab the locale setting from the install
            Properties localeProps = new Properties();
            try {
                localeProps.load(new FileInputStream(getInstallPath() + LOCALE_FILE_NAME));
                // Keeps only the first two characters, e.g. "de_DE" gives "de"; a missing key, a
                // value under two characters or an unreadable file all fall back to "en". The
                // input stream is never closed.
                locale = localeProps.getProperty("locale").substring(0, 2);
            } catch (Exception e) {
                //Do nothing and just default to en
                locale = "en";
            }
            // The resolved locale is saved at once so later starts read it without going back to
            // the install file.
            tempManager.getApplicationProps().setProperty("locale", locale);
            tempManager.saveAppProperties();
        }
        return locale;
    }

    /**
     * Set the locale value to use for language
     *
     * @param swtLocale
     *            the language code
     */
    public void setLocaleProperty(String swtLocale) {
        getApplicationProps().setProperty("locale", swtLocale);
    }

    /**
     * Grab the value to use for language
     *
     * @return the language code
     */
    public String getLocaleProperty() {
        return getApplicationProps().getProperty("locale");
    }

    public static String getInstallPath() {

        URL url = PropertyManager.class.getProtectionDomain().getCodeSource().getLocation();
        String instPath = "";

        try {
            File f = new File(url.toURI().getPath());
            // When the code source lies in a "lib" folder the install path is the folder above it,
            // e.g. "/app/lib/x.jar" gives "/app/"; otherwise it is the jar's own folder. The
            // result always ends in a separator, or is empty when the URI cannot be parsed.
            if (f.getParent().endsWith("lib")) {
                File grandParent = new File(f.getParent());
                instPath = grandParent.getParent() + File.separatorChar;
            } else {
                instPath = f.getParent() + File.separatorChar;
            }

        } catch (URISyntaxException e1) {
            LOGGER.log(Level.INFO, e1.getMessage(), e1);
        }
        return instPath;
    }

    public void setTFRToolOpenPath(String recent) {
        getApplicationProps().setProperty("TFR_TOOL_PATH", recent);
    }

    public String getTFRToolOpenPath() {
        return getApplicationProps().getProperty("TFR_TOOL_PATH");
    }

    public void setTFRToolDeviceTye(String devType) {
        getApplicationProps().setProperty(PERSIST_TFRTOOL_DEV_TYPE_KEY, devType);
    }

    public String getTFRToolDeviceTye() {
        // Returns "0" when the key is absent from both layers.
        return getApplicationProps().getProperty(PERSIST_TFRTOOL_DEV_TYPE_KEY, "0");
    }

    public void setTransferToolBrowser(String browser) {
        getApplicationProps().setProperty(TRANSFERTOOL_BROWSER, browser);
    }

    public String getTransferToolBrowser() {
        return getApplicationProps().getProperty(TRANSFERTOOL_BROWSER);
    }

    /**
     * Returns the downloads folder below the user's default directory, creating it if needed.
     *
     * @return the downloads folder
     */
    public static File getDownloadsFolder() {
        File folder = null;
        File deskTopDir = FileSystemView.getFileSystemView().getDefaultDirectory();

        String startFolderName = MessageUtils.lookupMessage("Prompt.StartDir");
        String downloadsFolderName = MessageUtils.lookupMessage("Prompt.DownloadsDir");

        // Path is "<default directory>/<start folder>/<downloads folder>", both names looked up
        // from messages so they follow the locale.
        folder = new File(deskTopDir.getAbsolutePath() + File.separatorChar + startFolderName + File.separatorChar + downloadsFolderName);

        if (!folder.exists()) {
            // Failure is only logged; the folder is returned whether or not it exists.
            if (!folder.mkdirs()) {
                LOGGER.severe("Couldnt create the downloads folder.");
            }
        }
        return folder;
    }

    public String getUpgradeDownloadsFolder() {
        String folder = null;
        // These two methods tolerate being called before loadAllProps: reading gives null and
        // writing does nothing.
        if (null != applicationProps) {
            folder = applicationProps.getProperty(DOWNLOAD_FOLDER_KEY);
        }
        return folder;
    }

    public void setUpgradeDownloadsFolder(String folder) {
        if (null != applicationProps) {
            applicationProps.setProperty(DOWNLOAD_FOLDER_KEY, folder);
        }
    }
}
