/*
 * Subclass with its own lazily created shared instance; its static getter hides the parent's, so
 * calling each class's getter yields a different object.
 */
package com.ti.eps.awt.userFeedback;

public class UserInformationDisplay extends DefaultUserInformationDisplay {
    private static UserInformationDisplayInterface m_statUserInfoDisplay   = null;

    /**
     * Returns the shared instance, creating it on first use.
     * 
     * @return UserInformationDisplayInterface
     */
    public static UserInformationDisplayInterface getUserInformationDisplay() {
        synchronized( UserInformationDisplay.class ) {
            if( m_statUserInfoDisplay == null )  {
                m_statUserInfoDisplay = new UserInformationDisplay();
            }
        }
        return m_statUserInfoDisplay;
    }

    /**
     * Protected, leaving creation to the static getter or to subclasses.
     */
    protected UserInformationDisplay() {}
}
