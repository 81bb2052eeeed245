package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.MessageUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class UserInfo implements Cloneable
{
    private static final Logger LOGGER = Logger.getLogger(UserInfo.class.getName());
    
    // This regex specifies which characters are allowed in username/passwords.
    private static final String PATTERN = "[(\\p{L}[\\u000C-\\u017F]]{3,12}";
    private static final Pattern
            USERNAME_PATTERN = Pattern.compile(PATTERN),
            PASSWORD_PATTERN = Pattern.compile(PATTERN);

    private RosterElement owner;
    private String            username;
    private String            password;

    public static final int MAX_CHARS = 12;

    public UserInfo(String userName, String password)
    {
        setUserNamePassword(userName, password);
    }

    public UserInfo()
    {

    }

    public Object clone() throws CloneNotSupportedException
    {
        UserInfo newInfo = (UserInfo) super.clone();
        
        // Do not clone the owner property for this class
        newInfo.owner = null;

        return newInfo;
    }

    public boolean equals(Object other)
    {
        if (other == null)
            return false;
        if (this == other)
            return true;
        if (getClass() != other.getClass())
            return false;

        UserInfo otherUserInfo = (UserInfo) other;
        return username.equalsIgnoreCase(otherUserInfo.username)
                && password.equals(otherUserInfo.password);
    }
    
    public int hashCode() 
    {
    		return getUserName().hashCode();
    }

    void setOwner(RosterElement element)
    {
        owner = element;
    }

    /**
     * Sets the user name and password to the given strings.
     * 
     * @param userName
     * @param password
     */
    protected void setUserNamePassword(String userName, String password)
    {
        if (!isValidUserName(userName))
        {
            // Invalid user name, throw InvalidInformationException exception
            throw new InvalidInformationException(
                    MessageUtils.lookupMessage("error.invalid.username")
                            + userName, userName,
                    4);
        }
        setUserName(userName);
        if (!password.equals(""))
        {
            if (!isValidPassword(password))
            {
                // Invalid password, throw InvalidInformationException exception
                throw new InvalidInformationException(MessageUtils
                        .lookupMessage("error.invalid.password")
                        + password, password,
                        5);
            }
            setPassword(password);
        }
        else
            setPasswordCipherText("");
    }

    public String getUserName()
    {
        return username;
    }

    /**
     * Function to validate a user name.
     * 
     * @param un
     *            username to validate
     * @return true if the username entered is valid
     * @throws InvalidInformationException
     *             if un is not a valid user name
     */
    public static boolean isValidUserName(String un)
    {
        if (un == null)
        {
            throw new InvalidInformationException(MessageUtils
                    .lookupMessage("error.username"), "",
                    4);
        }
        if (USERNAME_PATTERN.matcher(un).matches()
                && !PersonName.containsIllegalCharacters(un))
            // This is a valid user name
            return true;

        // Invalid user name, throw InvalidInformationException exception
        throw new InvalidInformationException(MessageUtils
                .lookupMessage("error.invalid.username")
                + un, un, 4);
    }

    /**
     * @param un
     *            The username to set
     * @throws DuplicateUserNameException
     *             If the user name already exists
     */
    public void setUserName(String un)
    {
        if (un == null)
        {
            throw new InvalidInformationException(MessageUtils
                    .lookupMessage("error.username"), "",
                    4);
        }
        if (!un.equals(username))
        {
            if (owner != null && owner.isUserNameUsed(un))
            {
                // This username is already in use.
                throw new DuplicateUserNameException(MessageUtils
                        .lookupMessage("error.studentID"), un);
            }
            if (isValidUserName(un))
                username = un;
        }
    }

    /**
     * Returns the password info
     * 
     * @return password.
     */
    public String getPasswordCipherText()
    {
        return password;
    }

    /**
     * Function to validate a password.
     * 
     * @param pwd
     *            password to validate
     * @return true if the password entered is valid
     * @throws InvalidInformationException
     *             if pwd is not a valid password
     */
    public static boolean isValidPassword(String pwd) {
        if (pwd == null) {
            throw new InvalidInformationException(MessageUtils
                    .lookupMessage("error.password"), "",
                    5);
        }
        if (PASSWORD_PATTERN.matcher(pwd).matches()) {
            // This is a valid password
            return true;
        }

        // Invalid password, throw InvalidInformationException exception
        throw new InvalidInformationException(MessageUtils
            .lookupMessage("error.invalid.password")
            + pwd, pwd, 5);
    }

    /**
     * Given an input password (pwd), the password will be converted to a hash
     * of fixed length and stored in the user info.
     * 
     */
    public void setPassword(String pwd) {
        if (isValidPassword(pwd)) {
            setPasswordCipherText(computeFingerprint(pwd));
        }
    }

    /**
     * Sets the password info.
     * 
     * @param pwd
     *            the password in cipher text format.
     */
    public void setPasswordCipherText(String pwd)
    {
        password = pwd;
        dataUpdated();
    }

    /**
     * Method to comput the fingerprint for the input password string.
     * 
     * @param password
     *            The input password
     * @return String The computed fingerprint
     */
    public static String computeFingerprint(String password) 
    {
        String fingerprint = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            try {
                byte[] buff = password.toLowerCase().getBytes("UTF-8");
                digest.update(buff);
            } catch (UnsupportedEncodingException e) {
                LOGGER.log(Level.WARNING,"Ex while computing fingerprint",e);
            }
            fingerprint = Base64.getEncoder().encodeToString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
        	LOGGER.log(Level.WARNING,"Ex while computing fingerprint",e);
        }
        return fingerprint;
    }

    /**
     * Mark the password information as having been updated.
     */
    private void dataUpdated()
    {
        if (owner != null)
        {
            owner.setActionToTake(1);
            owner.setDataChanged("PASSWORD_DATA_CHANGED");
            owner.dataUpdated();
            owner.setDataChanged("DEFAULT_DATA_CHANGED");
        }
    }

}
