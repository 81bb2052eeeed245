/*
 * Holds the window, level, message and title of one user message. Only the title can change after
 * construction, which the display uses to fill in a default.
 */
package com.ti.eps.awt.userFeedback;

import java.awt.Window;

public class ErrorInformation {
    public static final Object WINDOW_DEFAULT = null;

    public static final int LEVEL_DEFAULT   = -1;
    public static final int LEVEL_HIGH      = 0;
    public static final int LEVEL_MODERATE  = 1;
    public static final int LEVEL_LOW       = 2;

    Window m_window;
    int m_level;
    String m_message;
    String m_title;

    public ErrorInformation( String message, String title ) {
	this( (Window) WINDOW_DEFAULT, LEVEL_DEFAULT, message, title );
    }

    public ErrorInformation( Window window, int level, String message,
			     String title ) {
	m_window = window;
	// LEVEL_DEFAULT is stored as LEVEL_HIGH, so getLevel never returns -1; other values, including
	// ones outside 0 to 2, are kept as given.
	m_level = (level == LEVEL_DEFAULT) ? LEVEL_HIGH : level;
	m_message = message;
	m_title = title;
    }

    public Window getWindow() {
	return m_window;
    }

    public int getLevel() {
	return m_level;
    }

    public String getMessage() {
	return m_message;
    }

    public String getTitle() {
	return m_title;
    }

    public void setTitle( String title ) {
	m_title = title;
    }
}
