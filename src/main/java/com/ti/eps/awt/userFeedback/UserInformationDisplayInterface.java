/*
 * Contract for showing severe, warning and status messages and for registering the Actions each
 * level triggers.
 */
package com.ti.eps.awt.userFeedback;

import javax.swing.Action;

public interface UserInformationDisplayInterface {
    public void setDefaultTitle(String s);
    public String getDefaultTitle();

    public void displaySevere( String msg );
    public void displaySevere( String msg, String title );
    /**
     * The only variant that takes a prepared ErrorInformation, so a caller can set the window and
     * level.
     */
    public void displaySevere(ErrorInformation info);
    public void displayWarning( String msg );
    public void displayWarning( String msg, String title );
    public void displayStatus( String msg );

    public void addStatusAction( Action action );
    public void removeStatusAction( Action action );
    public void addNotificationAction( Action action );
    public void removeNotificationAction( Action action );
    public void addAlertAction( Action action );
    public void removeAlertAction( Action action );
}
