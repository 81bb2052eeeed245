/*
 * Routes user messages to three lists of Swing Actions. Severe messages reach status, notification
 * and alert actions; warnings reach status and notification; status messages reach status only.
 * String variants wrap the text in an ErrorInformation with no window and the default level. Each
 * action receives an ActionEvent whose source is that ErrorInformation, and a lazily created
 * shared instance is available through the static getter.
 */
package com.ti.eps.awt.userFeedback;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

public class DefaultUserInformationDisplay implements UserInformationDisplayInterface {
    /**
     * These are plain lists: adding the same action twice makes it run twice per message, and
     * remove drops one occurrence.
     */
    protected List<Action> m_statusActions       = new ArrayList<Action>();
    protected List<Action> m_notificationActions = new ArrayList<Action>();
    protected List<Action> m_alertActions        = new ArrayList<Action>();

    private String m_defaultTitle = "";

    /**
     * The shared instance is created on the first call to getUserInformationDisplay, under the
     * class lock.
     */
    private static UserInformationDisplayInterface m_statUserInfoDisplay   = null;

    public static UserInformationDisplayInterface getUserInformationDisplay() {
        synchronized( DefaultUserInformationDisplay.class ) {
            if( m_statUserInfoDisplay == null )  {
                m_statUserInfoDisplay = new DefaultUserInformationDisplay();
            }
        }
        return m_statUserInfoDisplay;
    }

    /**
     * Protected, so code outside the package and its subclasses obtains instances through the
     * static getter.
     */
    protected DefaultUserInformationDisplay() {}

    public void setDefaultTitle(String s) {
        m_defaultTitle = s;
    }

    public String getDefaultTitle() {
        return m_defaultTitle;
    }

    // These are the exposed user information display functions
    public void displaySevere( String msg ) {
	// A null title here is replaced by the default title when the first action list is fired.
	displaySevere( new ErrorInformation( null, ErrorInformation.LEVEL_DEFAULT, msg, null ) );
    }

    public void displaySevere( String msg, String title ) {
	displaySevere( new ErrorInformation( null, ErrorInformation.LEVEL_DEFAULT, msg, title ) );
    }

    public void displaySevere( ErrorInformation info ) {
        // Status runs first, and its title fill-in mutates info, so notification and alert actions
        // see the same resolved title.
        fireStatus( info );
        fireNotification( info );
        fireAlert( info );
    }

    public void displayWarning( String msg ) {
	displayWarning( new ErrorInformation( null, ErrorInformation.LEVEL_DEFAULT, msg, null ) );
    }

    public void displayWarning( String msg, String title ) {
	displayWarning( new ErrorInformation( null, ErrorInformation.LEVEL_DEFAULT, msg, title ) );
    }

    private void displayWarning( ErrorInformation info ) {
        fireStatus( info );
        fireNotification( info );
    }

    public void displayStatus( String msg ) {
	displayStatus( new ErrorInformation( null, ErrorInformation.LEVEL_DEFAULT, msg, null ) );
    }

    private void displayStatus( ErrorInformation info ) {
	fireStatus( info );
    }

    // These are the listener functions (exposed to the UserInformationDisplay
    // from outside classes)
    public void addStatusAction( Action action ) {
        m_statusActions.add( action );
    }

    public void removeStatusAction( Action action ) {
        m_statusActions.remove( action );
    }

    public void addNotificationAction( Action action ) {
        m_notificationActions.add( action );
    }

    public void removeNotificationAction( Action action ) {
        m_notificationActions.remove( action );
    }

    public void addAlertAction( Action action ) {
        m_alertActions.add( action );
    }

    public void removeAlertAction( Action action ) {
        m_alertActions.remove( action );
    }

    private void fireStatus( ErrorInformation info ) {
        fireActions( m_statusActions, info );
    }

    private void fireNotification( ErrorInformation info ) {
        fireActions( m_notificationActions, info );
    }

    private void fireAlert( ErrorInformation info ) {
        fireActions( m_alertActions, info );
    }

    private void fireActions( List<Action> actions, ErrorInformation info ) {
	// The title is written into info itself, so later lists in the same display call find it
	// already set and skip this step.
	if( info.getTitle() == null ) {
	    info.setTitle( getDefaultTitle() );
	}
	ActionEvent e = null;
	// Iterate over a copy so actions may add or remove themselves while being notified
	for( Iterator<Action> i = (new ArrayList<Action>( actions )).iterator(); i.hasNext(); ) {
            Action a = i.next();
            // A new event is built for each action, with id 1 and a fixed command string;
            // listeners get the message by casting getSource to ErrorInformation.
            e = new ActionEvent( info, 1, "UserInformationDisplay" );
            a.actionPerformed( e );
	}
    }
}
