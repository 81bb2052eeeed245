/*
 * Unbounded first-in-first-out queue of non-null objects for many producers and one consumer, all
 * guarded by the list's own lock. put appends and wakes any waiter, and pop blocks until an
 * element exists. waitingThread records the single thread allowed to pop, so a concurrent second
 * pop fails, and clear() empties the list and interrupts that thread.
 */
package com.ti.eps.nav.host.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Queue {

    /**
     * Compound steps lock this list, the same lock the synchronized wrapper uses, so size checks
     * and removals cannot interleave with other calls.
     */
    private final List<Object> queue = Collections.synchronizedList(new ArrayList<Object>());
    private volatile Thread waitingThread;


    public Queue() {
    }


    public void put(Object element) {
        if (element == null) { throw new IllegalArgumentException(
                "null objects aren't allowed to be queued"); }

        synchronized (queue) {
            queue.add(element);
            queue.notifyAll();
        }
    }


    public Object pop() throws InterruptedException {
        synchronized (queue) {
            // A second popper gets an IllegalStateException instead of waiting.
            if (null != waitingThread) {
                throw new IllegalStateException(
                        "only one thread allowed to call pop at a time; " + waitingThread.getName()
                                + " already popping");
            }
            waitingThread = Thread.currentThread();
            try {
                // The loop re-checks after each wake-up, which covers spurious wake-ups.
                while (queue.size() == 0) {
                    queue.wait();
                }
            } finally {
                // The mark is cleared only if it still names this thread.
                if (waitingThread == Thread.currentThread()) {
                    waitingThread = null;
                }
            }
            // Reached only with a non-empty list, because the wait loop exits on a size above zero
            // while the lock is held.
            return queue.remove(0);
        }
    }


    /**
     * Does not block; returns null when the queue is empty.
     */
    public Object peek() {
        Object element = null;
        synchronized (queue) {
            if (queue.size() > 0) {
                element = queue.get(0);
            }
        }
        return element;
    }


    public void clear() {
        synchronized (queue) {
            queue.clear();
            if (null != waitingThread) {
                // Makes a pop blocked in wait throw InterruptedException.
                waitingThread.interrupt();
                waitingThread = null;

            }
        }
    }


    public int size() {
        return queue.size();
    }


    /**
     * Locks the Queue object rather than the list; the list's toString takes the list's own lock.
     */
    public synchronized String toString() {
        final StringBuffer toString = new StringBuffer(20);
        toString.append(getClass().getName());
        toString.append(": ");
        toString.append(queue.toString());
        return toString.toString();
    }
}
