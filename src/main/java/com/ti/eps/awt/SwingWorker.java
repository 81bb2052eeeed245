package com.ti.eps.awt;

import java.util.concurrent.ExecutionException;

/**
 * Runs a task off the event thread: {@link #construct()} runs on a worker thread once
 * {@link #start()} is called, then {@link #finished()} runs on the event thread.
 */
public abstract class SwingWorker {

	/**
	 * The background work.
	 * 
	 * @return the result, or null
	 */
	public abstract Object construct();

	/**
	 * Called on the event thread after {@link #construct()} has returned.
	 */
	public void finished() {
	}

	/**
	 * Starts {@link #construct()} on a worker thread.
	 */
	public void start() {
		// A new Swing worker is made on each call, because one can run only once; calling start()
		// again runs construct() again.
		new javax.swing.SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() {
				return construct();
			}

			@Override
			protected void done() {
				// get() rethrows what construct() threw, wrapped in an ExecutionException;
				// finished() runs after a failure too.
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					// as an uncaught exception on a plain thread would be
					e.printStackTrace();
				}
				// finished() is not given construct()'s result.
				finished();
			}
		}.execute();
	}
}
