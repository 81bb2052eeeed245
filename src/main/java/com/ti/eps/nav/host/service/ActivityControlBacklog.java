package com.ti.eps.nav.host.service;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Queue of pending activity commands, collapsed as they arrive so only the commands still to run
 * remain.
 */
class ActivityControlBacklog {
    private static final Logger LOG = Logger
            .getLogger("service.actBacklog");

    /**
     * The commands are compared by identity (==), so callers must pass these exact instances
     * rather than equal Integers.
     */
    static final Integer START = new Integer(1);
    static final Integer STOP = new Integer(2);
    static final Integer PAUSE = new Integer(3);
    static final Integer RESUME = new Integer(4); // a no-op queue cleaner

    // the list of commands still to be processed
    private final ArrayList<Integer> backlog = new ArrayList<Integer>(4);

    /**
     * Add a new command to the backlog of pending operations.
     * 
     * <ul>
     * <li>A STOP clears the whole backlog.</li>
     * <li>The STOP itself is queued if the backlog began with a STOP or
     * contained no START.</li>
     * <li>A RESUME removes a pending PAUSE instead of being queued.</li>
     * </ul>
     */
    void add(Integer command) {
        synchronized (backlog) {
            // Any STOP discards all pending commands. Example: {START,PAUSE} + STOP leaves {},
            // while {} or {STOP} + STOP leaves {STOP}.
            if (command == STOP) {
                boolean containsStart = backlog.contains(START);
                boolean onlyStop = backlog.size() > 0
                        && backlog.get(0) == STOP;
                backlog.clear();
                if (onlyStop || !containsStart) {
                    backlog.add(STOP);
                }
            } else if (command == START) {
                backlog.add(START);
            } else if (command == PAUSE) {
                backlog.add(PAUSE);
            } else if (command == RESUME) {
                // A RESUME with no pending PAUSE changes nothing.
                backlog.remove(PAUSE); // NB removes 1st occurrence only
            }
        }
        LOG.finest("add(" + cmdToString(command) + ") backlog: "
                + this);
    }

    /**
     * Unlike add(), this is not synchronized on the backlog; it throws if the backlog is empty.
     */
    Integer next() {
        return backlog.remove(0);
    }

    /**
     * Throws if the backlog is empty, so check isEmpty() first.
     */
    Integer peek() {
        return backlog.get(0);
    }

    boolean isEmpty() {
        return backlog.isEmpty();
    }

    void clear() {
        backlog.clear();
    }

    private String cmdToString(Integer command) {
        if (command == START)
            return "START";
        if (command == STOP)
            return "STOP";
        if (command == PAUSE)
            return "PAUSE";
        if (command == RESUME)
            return "RESUME";
        // Any value other than the four constants, including an equal but distinct Integer, prints
        // as "null".
        return "null";
    }

    @Override
	public String toString() {
        StringBuffer b = new StringBuffer(64);
        b.append('{');
        synchronized (backlog) {
            for (int i = 0; i < backlog.size(); i++) {
                if (i != 0)
                    b.append(',');
                b.append(cmdToString(backlog.get(i)));
            }
        }
        b.append('}');
        return b.toString();
    }

}
