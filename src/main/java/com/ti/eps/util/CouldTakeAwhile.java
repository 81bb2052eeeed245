package com.ti.eps.util;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A convenience class used to temporarily pop up a progress dialog
 * if any action takes a while
 *
 */
public class CouldTakeAwhile {

	/**
	 * Default delay until the dialog is shown
	 */
	public static int DEFAULT_DIALOG_DELAY = 2;

	/**
	 * The progress dialog
	 */
	private ProgressDialog dlg = null;
	
	/**
	 * The action that we're running
	 */
	private java.lang.Runnable mRunnable = null;

	/**
	 * Set to true when the task is complete
	 */
	private boolean mDoneRunning = false;
	
	/**
	 * The parent frame of the dialog
	 */
	private JFrame mMainFrame = null;
	
	/**
	 * The number of seconds until we pop up the dialog box
	 */
	private int mSecondsUntilDialog = 0;
	
	/**
	 * The title for the dialog box
	 */
	private String mTitle;
	
	/**
	 * The message for the dialog box
	 */
	private String mMessage;
	
	/**
	 * Create a CouldTakeAwhile thingie
	 * @param mainFrame the parent component or null
	 * @param title the dialog title
	 * @param message the dialog message text (should probably include some dots at the end)
	 * @param secondsUntilDialog number of seconds until the dialog should be displayed
	 * @param runnable the Runnable code that we want to run
	 */
	public CouldTakeAwhile(JFrame mainFrame, String title, String message, int secondsUntilDialog, Runnable runnable)
	{
		this.mRunnable = runnable;
		this.mMainFrame = mainFrame;
		this.mSecondsUntilDialog = secondsUntilDialog;
		this.mTitle = title;
		this.mMessage = message;
	}
	
	/**
	 * Convenience constructor with the arguments in a different order 
	 */
	public CouldTakeAwhile(JFrame mainFrame, int secondsUntilDialog, Runnable runnable, String title, String message)
	{
		this(mainFrame, title, message, secondsUntilDialog, runnable);
	}
	
	/**
	 * Convenience constructor with a DEFAULT_DIALOG_DELAY seconds delay
	 */
	public CouldTakeAwhile(Runnable runnable, String title, String message)
	{
		this(null, DEFAULT_DIALOG_DELAY, runnable, title, message);
	}

	/**
	 * On the event thread the task runs on a worker thread, and a modal indeterminate dialog
	 * appears if it outlasts the delay. Off the event thread the task runs inline with no dialog.
	 */
	public void start() {
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread() {
				@Override
				public void run() {
					try {
						mRunnable.run();
					}
					finally {
						// Locks the same monitor the dialog is created under, so completion and
						// dialog creation cannot interleave.
						synchronized (CouldTakeAwhile.this) {
							if (dlg != null) {
								// Waits until the dialog is visible before hiding it, so the modal
								// setVisible(true) below never blocks after the task has already
								// ended.
								while (!dlg.isVisible()) {
									try { Thread.sleep(50); } catch(InterruptedException e) {};
								}
								SwingUtilities.invokeLater(new Runnable() { public void run() { dlg.setVisible(false); }});
							}
							mDoneRunning = true;
						}
					}
				}
			}.start();
			// Polls every 50 ms, 20 times a second. For example, a 2-second delay gives 40 polls.
			int loop = 20 * mSecondsUntilDialog;
			for(int i = 0; !mDoneRunning && i < loop; ++i) {
				try { Thread.sleep(50); }	catch(InterruptedException e) {};
			}
			synchronized(this)
			{
				if (!mDoneRunning)
				{
					dlg = new ProgressDialog(mMainFrame, true, 0, 100);
					dlg.setTitle(mTitle);
					dlg.setMessage(mMessage);
					dlg.setIndeterminate(true);
					dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				}
			}
			if(!mDoneRunning) {				
				// Blocks while the dialog is open, because it is modal; it returns after the
				// worker hides it.
				dlg.setVisible(true);
				dlg.dispose();
			}
		} else {
			mRunnable.run();
		}
	}
}
