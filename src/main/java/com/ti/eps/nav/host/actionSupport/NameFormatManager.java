package com.ti.eps.nav.host.actionSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * In charge of broadcasting change of student name format to interested listeners.
 */
public class NameFormatManager {
	//Please keep these mappings in sync with their Enruments mirror
	private static final int HIDDEN = 0;
	private static final int LASTNAME_FIRSTNAME = 1;
	private static final int FULL_NAME = 2;
	private static final int USERNAME = 3;
	private static final int DISPLAY_NAME = 4;
	private static final int STUDENT_ID = 5;
	
	public static final NameFormat DEFAULT_NAME_FORMAT = NameFormat.LASTNAME_FIRSTNAME;
	private static NameFormat sCurrentNameFormat= DEFAULT_NAME_FORMAT;
	
	/**
	 * A synchronized list, so listeners can be added or removed from any thread;
	 * fireNameFormatChanged holds the same lock while it iterates.
	 */
	private static List<INameFormatListener> nameFormatListeners = Collections.synchronizedList(new ArrayList<INameFormatListener>());
	
	public static void addNameFormatListener(INameFormatListener newListener){
		nameFormatListeners.add(newListener);
	}
	
	public static void removeNameFormatListener(INameFormatListener listener){
		nameFormatListeners.remove(listener);
	}
	
	/**
	 * Alter the current name format and notifies all listeners about the change
	 * @param newFormat
	 */
	public static void setNameFormat(NameFormat newFormat){
		fireNameFormatChanged(newFormat);
	}
	
	/**
	 * Alter the current name format and notifies all listeners about the change
	 * @param format
	 */
	public static void setNameFormat(int format){		
		// An int outside 0 to 5 matches no case and leaves this default in place.
		NameFormat newFormat = NameFormat.LASTNAME_FIRSTNAME;
		
		switch(format){
			case HIDDEN:
				newFormat = NameFormat.HIDDEN;
				break;
			case LASTNAME_FIRSTNAME:
				newFormat = NameFormat.LASTNAME_FIRSTNAME;
				break;
			case FULL_NAME:
				newFormat = NameFormat.FULL_NAME;
				break;
			case USERNAME:
				newFormat = NameFormat.USERNAME;
				break;
			case DISPLAY_NAME:
				newFormat = NameFormat.DISPLAY_NAME;
				break;	
			case STUDENT_ID:
				newFormat = NameFormat.STUDENT_ID;
				break;	
		}
		fireNameFormatChanged(newFormat);
	}
	
	static void fireNameFormatChanged(NameFormat newFormat){
		// The current format is stored and the listeners are notified under one lock, so
		// concurrent changes reach the listeners in the same order they are stored. A listener
		// must not add or remove listeners from its callback, because changing the ArrayList
		// during the loop throws ConcurrentModificationException.
		synchronized (nameFormatListeners) {
			sCurrentNameFormat = newFormat;
			for(INameFormatListener listener : nameFormatListeners){
				listener.nameFormatChanged(newFormat);
			}
		}
	}
	
	public static NameFormat getCurrenNameFormat(){
		return sCurrentNameFormat;
	}
}
