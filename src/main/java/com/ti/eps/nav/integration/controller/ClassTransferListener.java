/*
 * A process-wide static registry: fireClassTransferEvent calls each registered listener in
 * registration order, on the caller's thread.
 */
package com.ti.eps.nav.integration.controller;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ClassTransferListener {

	public static interface Listener {
		void transfer(ClassTransferEvent ev);
	}

	private static List<Listener> listeners = new LinkedList<Listener>();

	public static void addListener(Listener listener) {
		// Duplicates are kept, so a listener added twice is called twice; removeListener drops
		// only the first occurrence.
		listeners.add(listener);
	}

	public static void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public static void removeAllListeners() {
		listeners.clear();
	}

	public static void fireClassTransferEvent(ClassTransferEvent ev) {

		// iterate over a copy so listeners may unregister while being notified
		Iterator<Listener> it = new LinkedList<Listener>(listeners).iterator();

		while (it.hasNext()) {
			Listener listener = it.next();
			listener.transfer(ev);
		}

	}

}
