package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.MessageUtils;

import java.util.Objects;
import java.util.regex.Pattern;

public class PersonName {

  private static final String PERSON_NAME_PATTERN = "[(\\p{L}[\\u000C-\\u017F]]+[(\\p{Alpha}[\\u000C-\\u017F]\\'\\.\\-\\u0020)]*";

  private static final Pattern FIRST_NAME_PATTERN = Pattern.compile(PERSON_NAME_PATTERN);
  private static final Pattern LAST_NAME_PATTERN = Pattern.compile(PERSON_NAME_PATTERN);
  private static final String NICK_NAME_PATTERN_STRING = ".*";
  private static final Pattern NICK_NAME_PATTERN = Pattern.compile(NICK_NAME_PATTERN_STRING);

  private RosterElement owner;
  private String firstName;
  private String lastName;
  private String nickName;

  protected static final String WIN_INVALID_FILENAME_CHARS_REGEXP = ".*[\\\\?\"/<>*|:]+.*";
  protected static final String PASS_VALID_CHARS_REGEXP = "[A-Za-z0-9]*";
  public static final int MAX_CHARS = 48;

  /**
   * Class constructor with values.
   * 
   * @param String firstName
   * @param String lastName
   * @param String nickName
   */
  public PersonName(final String firstName, final String lastName, final String nickName) {
    this.setName(firstName, lastName, nickName);
  }

  /**
   * Class constructor without values.
   */
  public PersonName() {
  }

  /**
   * Gets the fullname
   * 
   * @return The fullname
   */
  public String getFullName() {
    final String[] args = {getFirstName(), getLastName()};
    return MessageUtils.formatMessage("fullName", args);
  }

  /**
   * Sets the roster element that uses the name
   * 
   * @param owner The owner
   */
  void setOwner(final RosterElement owner) {
    this.owner = owner;
  }

  /**
   * Sets the name
   * 
   * @param first The first name
   * @param last The last name
   * @param nick The nick name
   */
  public void setName(final String first, final String last, final String nick) {
    // Test that none of the names contain illegal characters
    if (!isValidFirstName(first)) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("import.status.invalid.firstName")
          + first, first, 1);
    }
    if (!isValidLastName(last)) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("import.status.invalid.lastName")
          + last, last, 2);
    }
    if (!isValidNickName(nick)) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("import.status.invalid.nickName")
          + nick + "NICK", nick, 3);
    }

    setFirstName(first);
    setLastName(last);
    setNickName(nick);
  }

  /**
   * Gets the first name
   * 
   * @return The name
   */
  public String getFirstName() {
    return firstName;
  }

  /**
   * Determines if the first name is valid
   * 
   * @param test the first name
   * @return true if the first name is valid
   * @throws InvalidInformationException if the first name is invalid along with a message
   *             describing this
   */
  private boolean isValidFirstName(final String test) {
    if (test == null) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("error.firstName"),
          "", 1);
    }
    if (FIRST_NAME_PATTERN.matcher(test).matches() && !containsIllegalCharacters(test)) {
      return true;
    }

    throw new InvalidInformationException(MessageUtils.lookupMessage("import.status.invalid.firstName")
        + test, test, 1);
  }

  /**
   * Sets the name
   * 
   * @param fName The first name
   */
  public void setFirstName(final String fName) {
    if (fName == null) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("error.firstName"),
          "", 1);
    }
    if (!fName.equals(firstName) && isValidFirstName(fName)) {
      firstName = fName;
      dataUpdated();
    }
  }

  /**
   * Gets the Last name
   * 
   * @return The name
   */
  public String getLastName() {
    return lastName;
  }

  /**
   * Determines if the last name is valid
   * 
   * @param test the last name
   * @return true if the last name is valid
   * @throws InvalidInformationException if the last name is invalid along with a message
   *             describing this
   */
  private boolean isValidLastName(final String test) {
    if (test == null) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("error.lastName"),
          "", 2);
    }
    if (LAST_NAME_PATTERN.matcher(test).matches() && !containsIllegalCharacters(test)) {
      return true;
    }

    throw new InvalidInformationException(MessageUtils.lookupMessage("import.status.invalid.lastName")
        + test, test, 2);
  }

  /**
   * Sets the name
   * 
   * @param lName The last name
   */
  public void setLastName(final String lName) {
    if (lName == null) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("error.lastName"), "",
          2);
    }
    if (!lName.equals(lastName) && isValidLastName(lName)) {
      lastName = lName;
      dataUpdated();
    }
  }

  /**
   * Gets the nickname
   * 
   * @return The nickname
   */
  public String getNickName() {
    if (nickName != null) {
      return nickName;
    } else {
      return getFirstName();
    }
  }

  /**
   * Determines if the nick name is valid
   * 
   * @param test the nick name
   * @return true if the nick name is null or valid
   * @throws InvalidInformationException if the nick name is invalid along with a message
   *             describing this
   */
  private boolean isValidNickName(final String test) {
    if (test != null
        && (!NICK_NAME_PATTERN.matcher(test).matches()
            || containsIllegalCharacters(test) || test.matches("\\.+"))) {
      throw new InvalidInformationException(MessageUtils.lookupMessage("import.status.invalid.nickName")
          + test, test, 3);
    }
    return true;
  }

  /**
   * Sets the name
   * 
   * @param nname The nick name
   */
  public void setNickName(final String nname) {
    String name = nname;
    if ("".equals(nname)) {
      name = null;
    }
    if (name == null && nickName != null) {
      nickName = null;
      dataUpdated();
    } else if (name != null && !name.equals(nickName) && !name.equals(getNickName()) && isValidNickName(name)) {
      nickName = name;
      dataUpdated();
    }
  }

  /**
   * Equals method overriding Object class.
   * 
   * @param Object obj
   * @return boolean (true||false)
   */
  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof PersonName)) {
      return false;
    }
    final PersonName name = (PersonName) obj;
    return (getFirstName().equals(name.getFirstName())
        && getLastName().equals(name.getLastName()) && getNickName().equals(name.getNickName()));
  }

  /**
   * Class Object hashcode overriding Object class.
   * 
   * @return int
   */
  @Override
  public int hashCode() {
    return Objects.hash(getFirstName(), getLastName(), getNickName());
  }

  /**
   * Class toString Object overriding Object class.
   * 
   * @return String
   */
  @Override
  public String toString() {
    return firstName + " " + lastName;
  }

  /**
   * Let the owner know that the data is updated.
   * 
   */
  private void dataUpdated() {
    if (owner != null) {
      owner.setActionToTake(1);
      owner.dataUpdated();
    }
  }

  /**
   * Tests the given string to see if it contains any illegal file chars (including /).
   * 
   * @param str test String
   * @return true if it contains one.
   */
  protected static boolean containsIllegalCharacters(final String str) {
    if (str.matches(WIN_INVALID_FILENAME_CHARS_REGEXP)) {
      return true;
    } else {
      return false;
    }
  }
}
