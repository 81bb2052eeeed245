package com.ti.eps.nav.host.model.roster;

import com.ti.education.utils.combineicons.CombineIcons;
import com.ti.education.utils.combineicons.ImagePosition;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.seatingChart.SeatingInfo;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.eps.nav.integration.ResUtilsConfigurator;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeInfo;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Image;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Base for roster entries that pairs a validated PersonName with login info. The roster ID is the
 * lowercased user name and is refreshed whenever the data changes.
 */
public abstract class Person extends RosterElement {

  private static final Logger LOGGER = Logger.getLogger(Person.class.getName());

  /**
   * Selectors for getFormattedIdentifier. Any value outside 0..5 falls back to the "last, first"
   * form.
   */
  protected static final int HIDDEN = 0;
  protected static final int LASTNAME_FIRSTNAME = 1;
  protected static final int FULL_NAME = 2;
  protected static final int USERNAME = 3;
  protected static final int DISPLAY_NAME = 4;
  protected static final int STUDENT_ID = 5;
  private static Image defaultPicture;

  PersonName name;
  UserInfo uInfo;
  int userID;
  String schoolStudentID;
  int type;
  Timestamp deleted;
  SeatingInfo seatingInfo;

  private Image picture = null;

  /**
   * Cache of derived pictures keyed by an int. setPicture clears it so no entry can outlive the
   * image it came from.
   */
  private final Map<Integer, Image> filteredPictureMap = new HashMap<Integer, Image>();

  /**
   * File name constants for all possible icons that can be displayed by this class
   */
  private static final String PTT_LOCK_32 = "p2tLock32.png";
  private static final String LOGGED_IN_ICON_PTT_LOCK_16 = "studentOnlinePTTLock16.png";
  private static final String WARNING_ICON = "warningIcon";
  private static final String LOGGED_IN_ICON = "studentOnline";
  private static final String NOT_LOGGED_IN_ICON = "studentNotLoggedIn";
  private static final String OFFLINE_ICON = "studentOffline";
  private static final String GREEN_BACKGROUND = "greenBackground32.png";
  private static final String YELLOW_BACKGROUND = "yellowBackground32.png";
  private static final String RED_BACKGROUND = "redBackground32.png";
  private static final int SIZE_16 = 16;
  private static final String PNG_16 = "16.png";
  private static final String PNG_32 = "32.png";
  // PTT status

  private String id;
  private int pttID;
  private boolean shouldWarning;

  private static final CombineIcons COMBINE_ICONS = CombineIcons.getInstance();

  /**
   * Constructs an Person
   * 
   * @param service The NavDataStoreService
   */
  public Person(final INavDataStoreService service) {
    super(service);
  }

  /**
   * Constructs an Person
   * 
   * @param name The persons name
   * @param sInfo The users login information
   * @param service The NavDataStoreService
   */
  public Person(final PersonName name, final UserInfo sInfo, final INavDataStoreService service) {

    // The id is set before setName and setUserInfo because both of them call dataUpdated, which
    // reads it. The user name must not be null here, or toLowerCase throws.
    this(service);

    id = sInfo.getUserName().toLowerCase();
    setName(name);
    setUserInfo(sInfo);
  }

  /**
   * Sets this Person based on another one
   * 
   * @param sInfo another student
   */
  public void setData(final Person sInfo) {
    // inUpdate is static so we only want to set its value once
    RosterElement.inUpdate = true;
    try {
      // The inUpdate flag stays up until the finally block, so the per-setter notifications are
      // raised during the batch and then followed by one dataUpdated call.
      setActionToTake(1);
      setSchoolStudentID(sInfo.getSchoolStudentID());
      setName(sInfo.getName());
      setUserInfo(sInfo.getUserInfo());
      // If the source shows the shared default picture, store null rather than that image.
      // getPicture then keeps following the default and never copies it as a custom picture.
      setPicture(sInfo.getPicture() == sInfo.getDefaultPicture() ? null : sInfo.getPicture());
    } finally {
      // The flag is reset even when a setter throws, for example on an invalid student ID.
      // Otherwise it would stay set for every roster element, since it is static.
      RosterElement.inUpdate = false;
    }

    // This final notification runs after the flag is cleared, so the whole batch is reported as
    // one change.
    dataUpdated();
  }

  /**
   * Gets the First Name
   * 
   * @return The name
   */
  public String getFirstName() {
    return getName().getFirstName();
  }

  /**
   * Gets the Last Name
   * 
   * @return The name
   */
  public String getLastName() {
    return getName().getLastName();
  }

  /**
   * Gets the Nickname
   * 
   * @return The name
   */
  public String getNickName() {
    return getName().getNickName();
  }

  /**
   * Gets a formatted identifier. Uses one of the constants defined above to determine if the last
   * name or first name is first.
   * 
   * @param identifier One of the constants defined above
   * @return The formatted name
   */
  public String getFormattedIdentifier(final int identifier) {
    // Every branch assigns a value. The empty start only matters if a branch returns null, such as
    // the school student ID.
    String formattedIdentifier = "";
    switch (identifier) {
      case LASTNAME_FIRSTNAME:
        formattedIdentifier = getLastName() + ", " + getFirstName();
        break;
      case FULL_NAME:
        formattedIdentifier = getFirstName() + " " + getLastName();
        break;
      case USERNAME:
        formattedIdentifier = getUserInfo().getUserName();
        break;
      case DISPLAY_NAME:
        formattedIdentifier = getNickName();
        break;
      case STUDENT_ID:
        formattedIdentifier = getSchoolStudentID();
        // An empty or null school ID shows the localized "no ID" text instead of a blank cell.
        if (formattedIdentifier == null || "".equals(formattedIdentifier)) {
          formattedIdentifier = ResUtilsConfigurator.getNavAppRes().lookupMessage("action.navigatorws.noIDText");
        }
        break;
      case HIDDEN:
        formattedIdentifier = ResUtilsConfigurator.getNavAppRes().lookupMessage("action.navigatorws.hiddenNameText");
        break;
      default:
        formattedIdentifier = getLastName() + ", " + getFirstName();
        break;
    }
    return formattedIdentifier;
  }

  /**
   * Sets the the name
   * 
   * @param name The name
   */
  public void setName(final PersonName name) {
    this.name = name;
    // A null name throws here. The name keeps a back reference, so edits made through PersonName
    // also notify this person.
    this.name.setOwner(this);
    dataUpdated();
  }

  /**
   * Sets the student login
   * 
   * @param uInfo The users login information
   */
  public void setUserInfo(final UserInfo uInfo) {
    this.uInfo = uInfo;
    if (this.uInfo != null) {
      // A null UserInfo is allowed and just clears the login. The id then keeps its previous
      // value, because dataUpdated only overwrites it when a user name is present.
      this.uInfo.setOwner(this);
    }
    dataUpdated();
  }

  @Override
  public void dataUpdated() {
    if (uInfo != null && uInfo.getUserName() != null) {
      // The id is lowercased, so "JSmith" and "jsmith" map to the same roster ID.
      id = uInfo.getUserName().toLowerCase();
    }
    super.dataUpdated();
  }

  @Override
  public String getID() {
    return id;
  }

  /**
   * Gets the name
   * 
   * @return The name
   */
  public PersonName getName() {
    return name;
  }

  /**
   * Gets the student login
   * 
   * @return The users login information
   */
  public UserInfo getUserInfo() {
    return uInfo;
  }

  /**
   * Gets the User ID
   * 
   * @return The ID
   */
  public int getUserID() {
    return userID;
  }

  /**
   * Sets the User ID
   * 
   * @param ID the ID
   */
  public void setUserID(final int ID) {
    userID = ID;
    dataUpdated();
  }

  /**
   * Gets school id
   * 
   * @return the school ID
   */
  public String getSchoolStudentID() {
    return schoolStudentID;
  }

  /**
   * Sets the school ID
   * 
   * @param newID the new school id
   */
  public void setSchoolStudentID(final String newID) {
    // A null ID is silently ignored and keeps the old value. An invalid one throws from
    // isValidStudentID instead of returning false.
    if (newID != null && isValidStudentID(newID)) {
      schoolStudentID = newID;
      dataUpdated();
    }
  }

  /**
   * Determines if new ID is valid
   * 
   * @param test the new ID
   * @return true if the new ID is valid, false otherwise
   * @throws InvalidInformationException if the new ID is invalid along with a message describing
   *             this
   */
  private boolean isValidStudentID(final String test) {
    // The ID is rejected if it contains a filename-illegal character or consists only of dots,
    // such as "." or "...". This method never returns false.
    if (!PersonName.containsIllegalCharacters(test) && !test.matches("\\.+")) {
      return true;
    }

    throw new InvalidInformationException(MessageUtils.lookupMessage("error.invalid.studentID") + " " + test, test, 7);
  }

  /**
   * Gets the type
   * 
   * @return the type
   */
  public int getType() {
    return type;
  }

  /**
   * Sets the type
   * 
   * @param s the new type
   */
  public void setType(final int s) {
    type = s;
    dataUpdated();
  }

  /**
   * Gets when this person was deleted.
   * 
   * @return the date at which the person was deleted.
   */
  public Timestamp getDeleted() {
    return deleted;
  }

  /**
   * Sets the time at which this person was deleted.
   * 
   * @param JDBCTimestamp the time / date.
   */
  public void setDeleted(final Timestamp JDBCTimestamp) {
    deleted = JDBCTimestamp;
    dataUpdated();
  }

  /**
   * Gets the student's seating info
   * 
   * @return The seating info
   */
  public SeatingInfo getSeatingInfo() {
    return seatingInfo;
  }

  /**
   * Sets the student's seating info
   * 
   * @param newSeatingInfo The new seating info
   */
  public void setSeatingInfo(final SeatingInfo newSeatingInfo) {
    seatingInfo = newSeatingInfo;
    // Setting null clears the seat without raising a change notification.
    if (seatingInfo != null) {
      dataUpdated();
    }
  }

  /**
   * Sets the picture
   * 
   * @param pic the picture
   */
  public void setPicture(final Image pic) {
    picture = pic;
    filteredPictureMap.clear();
    // update roster to reflect new picture
    dataUpdated();
  }

  /**
   * Gets the picture
   * 
   * @return the picture
   */
  public Image getPicture() {

    // A person with no custom picture reports the shared static default. setData relies on this
    // identity to tell the two apart.
    return picture == null ? getDefaultPicture() : picture;
  }

  /**
   * Gets the default picture
   * 
   * @return the default picture
   */
  public Image getDefaultPicture() {
    return defaultPicture;
  }

  /**
   * Get resource name for the icon that should be shown if the person hasn't logged into the class
   * on the student side for the given icon size.
   */
  public String getDefaultIconName(final int iconSize) {
    String iconName;

    // Any size at or below 16 uses the 16-pixel asset, and everything larger uses the 32-pixel
    // one. For example, size 24 picks the 32 variant.
    if (iconSize <= SIZE_16) {
      iconName = OFFLINE_ICON + PNG_16;
    } else {
      iconName = OFFLINE_ICON + PNG_32;
    }

    return iconName;
  }

  /**
   * Depending on the status of the person and whether it has logged into the class on the student
   * side it will return a different icon of the specified size.
   * 
   * @param status
   * @param iconSize
   * @param showWarning
   * @param resMgt
   * @return ImageIcon
   */
  public ImageIcon getIconNameForStatus(
    final ParticipantStatus status,
    final int iconSize,
    final boolean showWarning,
    final IResourceManagement resMgt
  ) {
    // A session is optional. Without one the icon always shows the plain offline state, with no
    // status and no warning.
    final ClassSession session = ClassSession.getCurrent();
    boolean providedSessionExists = false;
    boolean personInSession = false;
    // imageSrcs and imagePositions are parallel for the large icon. The small icon adds no
    // positions and composes with the flag set to true.
    List<Object> imageSrcs = new ArrayList<Object>();
    List<ImagePosition> imagePositions = new ArrayList<ImagePosition>();
    ImageIcon composedImage = null;
    StringBuilder bufferedIdentifier = new StringBuilder();
    String iconName = "";

    // Find session, it may not exist
    if (null != session) {
      providedSessionExists = true;
      personInSession = (session.findUserSession(getUserInfo()) != null);
    }

    // Selecting the appropriate icon we want to show, based on icon size
    if (iconSize <= SIZE_16) {
      // This is not a ClassSession
      if (!providedSessionExists) {
        // There is no session, so show no status and no warning
        iconName = getDefaultIconName(iconSize); // Just show student with no
                                                 // warning
        imageSrcs.add(resMgt.createImageIcon(iconName));
        // The identifier is the concatenation of every asset name in draw order. It distinguishes
        // one layer combination from another when the icons are composed.
        bufferedIdentifier.append(iconName); // Add to icon identifier

        // There is a session
      } else {

        // Person has logged in to the class
        if (personInSession) {

          // To see if PPT is on
          if (getPttId(session) == 0) {
            // A PTT ID of 0 means no lock is applied. Any other value swaps in the locked online
            // icon.
            iconName = getLoggedInIcon(iconSize);
            imageSrcs.add(resMgt.createImageIcon(iconName));
          } else {
            iconName = getLoggedInIconPTTLock16();
            imageSrcs.add(resMgt.createImageIcon(iconName));
          }
          bufferedIdentifier.append(iconName); // Add to icon identifier

          // When no warning is shown, iconName still holds the online icon, so that name is
          // appended a second time below. This keeps identifiers distinct between warned and
          // unwarned states.
          if (showWarning) {
            // Person has logged on and should be warned
            // Selects the icon size based on iconSize
            iconName = getWarningIcon(iconSize);
            imageSrcs.add(resMgt.createImageIcon(iconName));
          }

          // Keep adding to identifier
          bufferedIdentifier.append(iconName);
          // Person has not logged on
        } else {
          iconName = getNotLoggedInIcon(iconSize);
          imageSrcs.add(resMgt.createImageIcon(iconName));
          bufferedIdentifier.append(iconName); // Add to icon identifier
        }
      }

      // The small icon is composed with the flag set to true and an empty position list, unlike
      // the large icon below.
      composedImage = COMBINE_ICONS.composeFromSources(imageSrcs, imagePositions, true, bufferedIdentifier.toString());

    } else {

      if (providedSessionExists) {

        if (personInSession) {

          // To see if PTT is on
          if (getPttId(session) == 0) {

            // The background layer is drawn first so that later icons sit on top of it. Status
            // values other than OK, WARNING and the two error kinds add no background image and no
            // position, so the sources and positions lists stay in step.
            if (null != status) {
              // Selects the background based on status
              if (status == ParticipantStatus.OK) {
                iconName = getGreenBackground();
                imageSrcs.add(resMgt.createImageIcon(iconName));
              } else if (status == ParticipantStatus.WARNING) {
                iconName = getYellowBackground();
                imageSrcs.add(resMgt.createImageIcon(iconName));
              } else if (status == ParticipantStatus.ERROR || status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
                iconName = getRedBackground();
                imageSrcs.add(resMgt.createImageIcon(iconName));
              }
              if (imagePositions.size() < imageSrcs.size()) {
                imagePositions.add(ImagePosition.CENTER);
              }
              bufferedIdentifier.append(iconName); // Add iconName to icon identifier
            }

            iconName = getLoggedInIcon(iconSize);
            imageSrcs.add(resMgt.createImageIcon(iconName));
            imagePositions.add(ImagePosition.CENTER);

            bufferedIdentifier.append(iconName); // Add last iconName to icon identifier
          } else {

            if (null != status) {
              // Selects the background based on status
              if (status == ParticipantStatus.OK) {
                iconName = getGreenBackground();
                imageSrcs.add(resMgt.createImageIcon(iconName));
              } else if (status == ParticipantStatus.WARNING) {
                iconName = getYellowBackground();
                imageSrcs.add(resMgt.createImageIcon(iconName));
              } else if (status == ParticipantStatus.ERROR || status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
                iconName = getRedBackground();
                imageSrcs.add(resMgt.createImageIcon(iconName));
              }
              if (imagePositions.size() < imageSrcs.size()) {
                imagePositions.add(ImagePosition.CENTER);
              }
              bufferedIdentifier.append(iconName); // Add iconName to icon identifier
            }

            // In the locked state the large lock fills the centre and a small online badge sits at
            // the south edge.
            iconName = getPTTLock32();
            imageSrcs.add(resMgt.createImageIcon(iconName));
            imagePositions.add(ImagePosition.CENTER);
            bufferedIdentifier.append(iconName);

            iconName = getLoggedInIcon(SIZE_16);
            imageSrcs.add(resMgt.createImageIcon(iconName));
            imagePositions.add(ImagePosition.SOUTH);
            bufferedIdentifier.append(iconName);
          }


          // Both an explicit warning and an unsupported folder-structure error add the same
          // 16-pixel badge at the south-west, but only once even if both apply.
          if (showWarning) {
            iconName = getWarningIcon(SIZE_16);
            imageSrcs.add(resMgt.createImageIcon(iconName));
            // Show the warning in 16X16 size icon on the south west
            imagePositions.add(ImagePosition.SOUTH_WEST);
            bufferedIdentifier.append(iconName); // Add iconName to icon identifier
          } else if (null != status && status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
            iconName = getWarningIcon(SIZE_16);
            imageSrcs.add(resMgt.createImageIcon(iconName));
            imagePositions.add(ImagePosition.SOUTH_WEST);
            bufferedIdentifier.append(iconName);
          }

        } else { // not in session

          if (null != status) {
            // Selects the background based on status
            if (status == ParticipantStatus.OK) {
              iconName = getGreenBackground();
              imageSrcs.add(resMgt.createImageIcon(iconName));
            } else if (status == ParticipantStatus.WARNING) {
              iconName = getYellowBackground();
              imageSrcs.add(resMgt.createImageIcon(iconName));
            } else if (status == ParticipantStatus.ERROR || status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
              iconName = getRedBackground();
              imageSrcs.add(resMgt.createImageIcon(iconName));
            }
            if (imagePositions.size() < imageSrcs.size()) {
              imagePositions.add(ImagePosition.CENTER);
            }
            bufferedIdentifier.append(iconName); // Add iconName to icon identifier
          }

          iconName = getNotLoggedInIcon(iconSize);
          imageSrcs.add(resMgt.createImageIcon(iconName));
          imagePositions.add(ImagePosition.CENTER);
          bufferedIdentifier.append(iconName); // Add last iconName to icon identifier
        }
      } else {
        // There is no session, so show no status and no warning

        if (null != status) {
          // Selects the background based on status
          if (status == ParticipantStatus.OK) {
            iconName = getGreenBackground();
            imageSrcs.add(resMgt.createImageIcon(iconName));
          } else if (status == ParticipantStatus.WARNING) {
            iconName = getYellowBackground();
            imageSrcs.add(resMgt.createImageIcon(iconName));
          } else if (status == ParticipantStatus.ERROR || status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
            iconName = getRedBackground();
            imageSrcs.add(resMgt.createImageIcon(iconName));
          }
          if (imagePositions.size() < imageSrcs.size()) {
            imagePositions.add(ImagePosition.CENTER);
          }
          bufferedIdentifier.append(iconName); // Add to icon identifier
        }

        iconName = getDefaultIconName(iconSize); // Just show student with no warning
        imageSrcs.add(resMgt.createImageIcon(iconName));
        imagePositions.add(ImagePosition.CENTER);
        bufferedIdentifier.append(iconName); // Add iconName to icon identifier
      }
      // A different set of layers yields a different identifier, which CombineIcons receives with
      // each composition.
      composedImage = COMBINE_ICONS.composeFromSources(imageSrcs, imagePositions, false, bufferedIdentifier.toString());
    }

    // Clear name for later gc
    iconName = null;
    imageSrcs = null;
    imagePositions = null;
    bufferedIdentifier = null;

    return composedImage;

  }

  /**
   * Finds and returns an integer representation of PTT value.
   * 
   * @param session The current class session.
   * @return Integer value of PTT.
   */
  private int getPttId(final ClassSession session) {
    // Node of the person's user session
    INodeID nodeID = session.findUserSession(getUserInfo()).getNodeID();
    try {
      // Gets the current communication proxy that represents all nodes.
      final ICommProxy commProxy = NavOneHomeFactory.getInstance().getCommProxy();
      // Gets info available for the node.
      final INodeInfo nodeInfo = commProxy.getNodeInfoCached(nodeID);
      // If node info is null
      if (null == nodeInfo) {
        pttID = commProxy.getNodeInfo(nodeID).getPTTID();
      } else {
        pttID = nodeInfo.getPTTID();
      }
    } catch (final NodeCommException e) {
      // On a communication failure the previously stored pttID is returned. It starts at 0, which
      // means unlocked.
      LOGGER.warning("NodeCommException while getting PTT id");
    } catch (final NodeNotResponsiveException e) {
      LOGGER.warning("NodeCommException while getting PTT id");
    }
    return pttID;
  }

  /**
   * @param shouldWarning the shouldWarning to set
   */
  public void setShouldWarning(final boolean shouldWarning) {
    this.shouldWarning = shouldWarning;
  }

  /**
   * @return the shouldWarning
   */
  public boolean isShouldWarning() {
    return shouldWarning;
  }

  /**
   * Return the file name for the logged in icon for the current res file key and icon size
   * 
   * @return String
   */
  protected String getLoggedInIcon(final int iconSize) {
    String iconName;

    if (iconSize <= SIZE_16) {
      iconName = LOGGED_IN_ICON + PNG_16;
    } else {
      iconName = LOGGED_IN_ICON + PNG_32;
    }
    return iconName;
  }

  /**
   * Return the file name for the not logged in icon for the current res file key and icon size
   * 
   * @return String
   */
  protected String getNotLoggedInIcon(final int iconSize) {
    String iconName;

    // Selects the icon size based on iconSize
    if (iconSize <= SIZE_16) {
      iconName = NOT_LOGGED_IN_ICON + PNG_16;
    } else {
      iconName = NOT_LOGGED_IN_ICON + PNG_32;
    }
    return iconName;
  }

  /**
   * Return the file name for the Lock icon for the current res file key and icon size
   * 
   * @return String
   */
  protected String getPTTLock32() {
    return PTT_LOCK_32;
  }

  /**
   * Return the file name for the Lock icon for the current res file key, icon size and logged in
   * 
   * @return String
   */
  protected String getLoggedInIconPTTLock16() {
    return LOGGED_IN_ICON_PTT_LOCK_16;
  }

  /**
   * Return the file name for the Warning icon for the current res file key and icon size
   * 
   * @return String
   */
  protected String getWarningIcon(final int iconSize) {
    String iconName;

    // Selects the icon size based on iconSize
    if (iconSize <= SIZE_16) {
      iconName = WARNING_ICON + PNG_16;
    } else {
      iconName = WARNING_ICON + PNG_32;
    }
    return iconName;
  }

  /**
   * Return the file name for the Green Background for the current res file key
   * 
   * @return String
   */
  protected String getGreenBackground() {
    return GREEN_BACKGROUND;
  }

  /**
   * Return the file name for the Yellow Background for the current res file key
   * 
   * @return String
   */
  protected String getYellowBackground() {
    return YELLOW_BACKGROUND;
  }

  /**
   * Return the file name for the Red Background for the current res file key
   * 
   * @return String
   */
  protected String getRedBackground() {
    return RED_BACKGROUND;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // This hash comes from UserInfo alone, while equals also compares the name. People with equal
    // logins share a bucket, and two equal persons yield the same value.
    int hashCode = super.hashCode();

    final UserInfo userInfo = this.getUserInfo();

    if (null != userInfo) {
      hashCode = userInfo.hashCode();
    }

    return hashCode;
  }

  /**
   * {@inheritDoc}.
   * 
   * Also returns true if this person has the same name and login as the other person.
   */
  @Override
  public boolean equals(final Object object) {
    // Equality requires the exact same runtime class plus equal name and login. Null names or
    // logins count as equal only when both sides are null.
    boolean isEqual = true;

    // Is their class a "Person" (relies on instanceof to handle null)
    if (!(object instanceof Person)) {
      isEqual = false;
    }

    // Do they have the same class
    if (isEqual && getClass() != object.getClass()) {
      isEqual = false;
    }

    // Do they have the same name and login?
    if (isEqual) {
      final Person testPerson = (Person) object;

      final boolean hasEqualName =
          getName() == null && testPerson.getName() == null
              || getName() != null && getName().equals(testPerson.getName());

      final boolean hasEqualLogin =
          getUserInfo() == null && testPerson.getUserInfo() == null
              || getUserInfo() != null && getUserInfo().equals(testPerson.getUserInfo());

      isEqual = hasEqualName && hasEqualLogin;
    }

    return isEqual;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    String personStr;
    // If the name or user name is missing, this falls back to the lowercased roster ID, which may
    // itself be null.
    if (getName() != null && getUserInfo() != null && getUserInfo().getUserName() != null) {
      personStr = getName().toString() + " [" + getUserInfo().getUserName() + "]";
    } else {
      personStr = getID();
    }

    return personStr;
  }
}
