package com.ti.eps.nav.host;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.text.MessageFormat;

/**
 * Static access to the messages of the configured resource management. Before it is configured,
 * or for a key it does not hold, a lookup answers the key itself.
 */
public final class MessageUtils {
	private static IResourceManagement resourceManagement;

	private MessageUtils() {
	}

	public static void config(IResourceManagement resMgt) {
		// Passing null makes every lookup answer the key itself again.
		resourceManagement = resMgt;
	}

	public static IResourceManagement getResourceManagemet() {
		return resourceManagement;
	}

	public static String lookupMessage(String key) {
		String message = null;
		if (resourceManagement != null) {
			message = resourceManagement.lookupMessage(key);
		}
		return (message == null) ? key : message;
	}

	/**
	 * Formats the message of the key with the arguments ({0}, {1}, ...).
	 */
	public static String formatMessage(String key, Object... args) {
		String message = null;
		if (resourceManagement != null) {
			message = resourceManagement.getFormattedString(key, args);
		}
		// A null or echoed key means no message was found, so the key's own text becomes the
		// pattern: an unknown key "Saved {0}" with the argument "x" gives "Saved x".
		if (message == null || message.equals(key)) {
			message = MessageFormat.format(lookupMessage(key), args);
		}
		return message;
	}

	/**
	 * @return the key code of the first character of the key's message, 0 when it is empty
	 */
	public static int lookupMnemonic(String key) {
		String message = lookupMessage(key);
		// Upper-cased so that "open" and "Open" both give the key code of 'O' (79).
		return (message.length() == 0) ? 0 : Character.toUpperCase(message.charAt(0));
	}
}
